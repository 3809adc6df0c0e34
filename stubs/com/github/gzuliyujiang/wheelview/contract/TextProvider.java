/*
 * Stand-in for AndroidPicker's TextProvider (not served by any registry): an item that gives the
 * wheel its own text.
 */
package com.github.gzuliyujiang.wheelview.contract;

public interface TextProvider {
    String provideText();
}
