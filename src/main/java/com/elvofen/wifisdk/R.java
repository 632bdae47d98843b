package com.elvofen.wifisdk;

public final class R {
    private R() {}
}
