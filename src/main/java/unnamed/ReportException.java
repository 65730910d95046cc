package unnamed;

/**
 * Checked exception for reporting failures, carrying either a message alone or a message with its
 * cause.
 */
public final class ReportException extends Exception
{
  public ReportException(String message)
  {
    super(message);
  }

  public ReportException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
