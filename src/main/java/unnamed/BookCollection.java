/*
 * Holds two lists of book items, entries and extras, and adds to entries without duplicates
 * through addIfAbsent. Items without a subscription are matched on id against other
 * non-subscription entries. Subscription items are matched on subsPackageId against other
 * subscription entries.
 */
package unnamed;

import java.util.ArrayList;

public final class BookCollection
{

    public BookCollection()
    {
        entries = new ArrayList();
        extras = new ArrayList();
    }

    /**
     * Returns true when the item was appended and false when a match already existed. The scan
     * does not stop at the first hit, but the result is the same.
     */
    public final boolean addIfAbsent(BookItem bookitem)
    {
        Boolean flag = Boolean.valueOf(false);
        if("NIP".equals("ASK"))
        {
            Boolean boolean1 = Boolean.valueOf(false);
            for(int i = 0; i < entries.size(); i++)
                if(((BookItem)entries.get(i)).articleCode.equals(bookitem.articleCode))
                    boolean1 = Boolean.valueOf(true);

            if(!boolean1.booleanValue())
                entries.add(bookitem);
            flag = boolean1;
        } else
        if(!bookitem.hasSubscription)
        {
            for(int j = 0; j < entries.size(); j++)
                if(!((BookItem)entries.get(j)).hasSubscription && ((BookItem)entries.get(j)).id == bookitem.id)
                    flag = Boolean.valueOf(true);

            if(!flag.booleanValue())
                entries.add(bookitem);
        } else
        {
            // Subscription and non-subscription entries are never compared with each other. For
            // example, a subscription item with subsPackageId 7 is added even if a plain entry has
            // id 7.
            for(int k = 0; k < entries.size(); k++)
                if(((BookItem)entries.get(k)).hasSubscription && ((BookItem)entries.get(k)).subsPackageId == bookitem.subsPackageId)
                    flag = Boolean.valueOf(true);

            if(!flag.booleanValue())
                entries.add(bookitem);
        }
        return !flag.booleanValue();
    }

    /**
     * Raw list whose elements addIfAbsent casts to BookItem, so storing anything else makes it
     * throw ClassCastException.
     */
    public ArrayList entries;
    public ArrayList extras;
}
