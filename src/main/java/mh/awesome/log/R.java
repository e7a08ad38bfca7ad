package mh.awesome.log;

public final class R {
    private R() {
    }
}
