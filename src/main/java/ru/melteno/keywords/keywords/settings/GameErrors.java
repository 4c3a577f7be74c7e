/*
 * Four integer constants, 0 to 3, used as error numbers.
 */
package ru.melteno.keywords.keywords.settings;

public class GameErrors {
    //Number of error
    final public static int MAIN = 0;
    final public static int HINTS = 1;
    final public static int YANDEX_AD = 2;
    final public static int AD_MOB = 3;
}
