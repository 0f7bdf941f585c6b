package org.cocos2dx.lua;

import org.junit.Test;

/**
 * The start example (README): runs the SDK server stand-in, starts AppActivity and does the
 * game's part, init then login, answering the screens as a user would, and prints what the
 * engine receives.
 */
public class StartExample extends AppTestBase {
    @Test
    public void start() {
        initAgreed();
        loginNewAccount();
        for (String line : engine()) {
            System.out.println("engine <- " + line);
        }
    }
}
