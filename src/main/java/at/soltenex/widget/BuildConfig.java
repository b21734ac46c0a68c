package at.soltenex.widget;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
