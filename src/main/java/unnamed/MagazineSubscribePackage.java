/*
 * Plain holder for one magazine subscription option; callers fill the public fields and the
 * constructor ignores its activity argument. toString lists every field except book as labeled,
 * comma-separated pairs, e.g. "subs_package_id 5, subs_issue_num 12, ...".
 */
package unnamed;

import com.belroto.meb.StoreBookMagazineMainActivity;

public final class MagazineSubscribePackage {
    public int packageId;
    public int issueNum;
    public double priceBaht;
    public double priceDollar;
    public double priceFull;
    public BookItem book;
    public String articleCode;
    
    public MagazineSubscribePackage(StoreBookMagazineMainActivity activity) {}
    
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
