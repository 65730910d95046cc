/*
 * Plain holder for one book subscription option: callers set the public fields directly, and the
 * constructor ignores its activity argument. toString gives every field as a label and value
 * joined by ", ", e.g. "subs_package_id 3, subs_issue_num 12, ..." with the doubles in Java's
 * default form such as 99.0.
 */
package unnamed;

import com.belroto.meb.StoreBookDetailActivity;

public final class BookSubscribePackage {
    public int packageId;
    public int issueNum;
    public double priceBaht;
    public double priceDollar;
    public double priceFull;
    public String articleCode;
    
    public BookSubscribePackage(StoreBookDetailActivity activity) {}
    
    @Override
    public String toString() {
        StringBuilder info = new StringBuilder();
        info.append("subs_package_id ").append(packageId).append(", ").append(
                "subs_issue_num ").append(issueNum).append(", ").append(
                        "subs_price_baht ").append(priceBaht).append(", ").append(
                                "subs_price_dollar ").append(priceDollar).append(", ").append(
                                        "subs_price_full ").append(priceFull).append(", ").append(
                                                "subs_article_code ").append(articleCode);
        return info.toString();
    }
}
