package app.profile;

public final class ProfileLoadException
    extends RuntimeException {

    public ProfileLoadException(String x) {
        super(x);
    }

    public ProfileLoadException(Throwable x) {
        super(x);
    }
}
