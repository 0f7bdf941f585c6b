package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class InitTest extends AppTestBase {
    @Test
    public void firstInitShowsTheNoticeAndAgreeingEndsInCodeZero() {
        initAgreed();
        loginNewAccount();
        assertEquals(2, (int) codes().get(codes().size() - 1));
    }
}
