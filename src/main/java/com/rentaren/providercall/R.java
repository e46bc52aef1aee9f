package com.rentaren.providercall;

public final class R {

  private R() {
  }

}
