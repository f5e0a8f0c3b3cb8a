package com.evmerel.widget.common;

public final class R {
}
