package com.lorsavex.util;

public interface Marker {
}
