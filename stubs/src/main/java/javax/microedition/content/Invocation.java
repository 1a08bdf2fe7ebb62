// Stand-in for JSR-211 (Content Handler API, javax.microedition.content), served by no registry:
// a request to a content handler (see Registry).
package javax.microedition.content;

public class Invocation {
	private final String type;
	private final String action;

	public Invocation(String url, String type, String ID, boolean responseRequired, String action) {
		this.type = type;
		this.action = action;
	}

	public String getType() {
		return type;
	}

	public String getAction() {
		return action;
	}
}
