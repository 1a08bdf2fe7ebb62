/*
 * Holds one purchasable item. Its price is stored only as text, built by TextUtil.formatPrice with
 * Strings entry 89 as the currencyPre argument and the given currency as the suffix.
 */
import com.synapsy.odpj2me.strings.Strings;

public class Product {
	public int id;
	public String price;
	public String code;
	public String name;
	public static Product[] EMPTY = new Product[0];	
	
	public Product(int id, String name, String code, int price, String currency) {
		this.id = id;
		this.name = name;
		this.code = code;
		this.price = TextUtil.formatPrice(price, Strings.get(89), currency, false);			
	}
}
