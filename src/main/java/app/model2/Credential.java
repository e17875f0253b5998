/*
 * Key and secret pair. The two-argument constructor marks it valid; the empty one gives empty
 * strings and valid false.
 */
package app.model2;

public class Credential {
    public final String key;
    public final String secret;
    public int count;
    public final boolean valid;


    public Credential(String key, String secret) {
        this.key = key;
        this.secret = secret;
        this.valid = true;
    }

    public Credential() {
        this.key = "";
        this.secret = "";
        this.valid = false;
    }


}
