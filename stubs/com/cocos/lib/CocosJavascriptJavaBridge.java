package com.cocos.lib;

/**
 * Stand-in for the Cocos Creator engine's Java side, which is not part of this project: the
 * engine would run the script in its JavaScript VM; here the script is printed, one line, so
 * what the game receives can be read.
 */
public class CocosJavascriptJavaBridge {
    public static int evalString(String script) {
        System.out.println(script.replace("\n", "\\n"));
        return 0;
    }
}
