package com.rentaren.provider;

public final class R {

    private R() {
    }

}
