package com.pelsavel.theoneoutside.haunting;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class PlayerHauntingDataTest {
    @Test
    void stageThresholdsSitAtFourEightAndFourteen() {
        assertEquals(1, PlayerHauntingData.stageForScore(0));
        assertEquals(1, PlayerHauntingData.stageForScore(3));
        assertEquals(2, PlayerHauntingData.stageForScore(4));
        assertEquals(2, PlayerHauntingData.stageForScore(7));
        assertEquals(3, PlayerHauntingData.stageForScore(8));
        assertEquals(3, PlayerHauntingData.stageForScore(13));
        assertEquals(4, PlayerHauntingData.stageForScore(14));
    }
}
