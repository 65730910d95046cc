/*
 * Holds one footnote's id and text; appendDetail joins each further text piece to the earlier ones
 * with a blank line.
 */
package unnamed;

public final class Footnote
{
    String id;
    String detail;

    public final void appendDetail(String text)
    {
        if (detail == null) {
            detail = text;
        }
        else {
            detail += ("\n\n" + text);
        }
    }

    @Override
    public final String toString()
    {
        return "footnote id: '" + id + "'\ndetail: '" + detail + "'";
    }
}
