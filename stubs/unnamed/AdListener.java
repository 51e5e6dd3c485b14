package unnamed;

/** Stand-in for the Google ads library's ad listener: a() loaded, b() opened, c() closed. */
public abstract class AdListener {

    public void a() {
    }

    public void b() {
    }

    public void c() {
    }
}
