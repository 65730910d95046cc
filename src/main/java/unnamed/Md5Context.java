/*
 * State for a block-hashing computation: a 64-byte input buffer, a count, and four state words set
 * to fixed starting values. The copy constructor first runs the default constructor, then
 * overwrites buffer, state and count element by element, so the copy shares no arrays with the
 * source.
 */
package unnamed;

public final class Md5Context
{
  public byte[] buffer = new byte[64];
  public long count = 0L;
  public int[] state = new int[4];

  public Md5Context()
  {
    this.state[0] = 1732584193;
    this.state[1] = -271733879;
    this.state[2] = -1732584194;
    this.state[3] = 271733878;
  }

  public Md5Context(Md5Context other)
  {
    this();
    for (int i = 0; i < this.buffer.length; i++)
      this.buffer[i] = other.buffer[i];
    for (int j = 0; j < this.state.length; j++)
      this.state[j] = other.state[j];
    this.count = other.count;
  }
}
