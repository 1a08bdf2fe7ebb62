// Stand-in for JSR-211 (Content Handler API, javax.microedition.content), served by no registry:
// a registered handler of the phone's installed-application registry (see Registry).
package javax.microedition.content;

public interface ContentHandler {
	String getID();
}
