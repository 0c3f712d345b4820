/*
 * Steps a small solver grid and reads its public arrays h, er, ez and its time counter. It checks
 * held axis cells beside a sinusoidal feed, a front that grows one cell per step, a field that
 * stays bounded over long runs, and a full reset by initField.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/* The rules of the solver: conductor and feed on the axis, speed of the wave, absorbing edges, reset. */
public class FDTDCylinderTest {

    @Test
    public void conductorCellsStayZeroWhileTheFeedIsDriven() {
        FDTDCylinder f = new FDTDCylinder(40, 40, 8);
        for (int t = 1; t <= 40; t++) {
            f.step();
            // The feed follows sin(2πt/64) after t steps, a 64-step period; t = 16 gives sin(π/2)
            // = 1.
            assertEquals(Math.sin(2.0*Math.PI * t/64), f.ez[0][0], 1e-12);
            for (int n = 1; n <= 8; n++)
                assertEquals(0.0, f.ez[n][0], 0.0);
        }
        // Cell 9, just past the eight held cells, must move, so the zeros above come from the held
        // range and not from a still grid.
        assertNotEquals(0.0, f.ez[9][0], 0.0);

        // With 0 as the third argument no axis cell is held, so the feed's neighbour moves within
        // 5 steps.
        FDTDCylinder bare = new FDTDCylinder(40, 40, 0);
        for (int t = 0; t < 5; t++)
            bare.step();
        assertNotEquals(0.0, bare.ez[1][0], 0.0);
    }

    @Test
    public void waveSpreadsAtMostOneCellAStep() {
        FDTDCylinder f = new FDTDCylinder(40, 40, 4);
        for (int t = 1; t <= 20; t++) {
            f.step();
            for (int n = 0; n < 40; n++)
                for (int m = 0; m < 40; m++)
                    if (n >= t || m >= t)
                        assertEquals("h " + n + "," + m + " after " + t, 0.0, f.h[n][m], 0.0);
            assertNotEquals(0.0, f.h[t-1][0], 0.0);
            assertNotEquals(0.0, f.h[0][t-1], 0.0);
        }
    }

    @Test
    public void absorbingEdgesKeepTheFieldBounded() {
        FDTDCylinder f = new FDTDCylinder(104, 104, 8);
        double largest = 0.0;
        for (int t = 0; t < 64*100; t++) {
            f.step();
            // Only the last 10 of 100 periods, from step 5760 = 64*90, are measured.
            if (t >= 64*90)
                for (double[] row : f.h)
                    for (double v : row)
                        largest = Math.max(largest, Math.abs(v));
        }
        // About 0.69 here; a reflecting or unstable edge, or a wrong mirror row, goes past 1.
        assertTrue("largest |h| " + largest, largest > 0.1 && largest < 1.0);
    }

    @Test
    public void initFieldResetsEverything() {
        FDTDCylinder f = new FDTDCylinder(20, 20, 4);
        for (int t = 0; t < 30; t++)
            f.step();
        f.initField();
        assertEquals(0, f.time);
        for (double[][] a : new double[][][] {f.h, f.er, f.ez})
            for (double[] row : a)
                for (double v : row)
                    assertEquals(0.0, v, 0.0);
        f.step();
        // The first step after the reset counts as t = 1 again.
        assertEquals(Math.sin(2.0*Math.PI/64), f.ez[0][0], 1e-12);
    }
}
