/*
 * Fills 8x8 fields by hand and draws them with a panel on the Swing event thread. It then samples
 * the panel's off-screen buffer at 3 pixels per cell to check the colour given to a value, how
 * each array index maps to mirrored rows and columns, and the yellow antenna line. The field is
 * never stepped: fill writes h directly, and drawn renders the field and copies the buffer.
 */
import static org.junit.Assert.assertEquals;

import java.awt.EventQueue;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import javax.swing.JFrame;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/* The view's rules, read back from the drawn buffer, at pixels of the cells under test. */
public class FDTDPanelTest {

    static final int SIZE = 8, BLACK = 0x000000, YELLOW = 0xffff00;
    JFrame window;
    FDTDPanel panel;
    FDTDCylinder field;
    /**
     * Reference cell x0 = 8, y0 = 7. The tests expect second index k to appear at columns x0+k and
     * x0-1-k, and first index k at rows y0-k and y0+k.
     */
    int x0 = SIZE, y0 = SIZE - 1;

    @Before
    public void open() throws Exception {
        EventQueue.invokeAndWait(() -> {
            window = new JFrame();
            panel = new FDTDPanel();
            window.add(panel);
            window.pack();
            panel.setSize(SIZE, SIZE);
        });
        // Length 0, so no antenna line shows unless a test calls setLength.
        field = new FDTDCylinder(SIZE, SIZE, 0);
    }

    @After
    public void close() throws Exception {
        EventQueue.invokeAndWait(window::dispose);
    }

    @Test
    public void colourRule() throws Exception {
        double[] values = {0.0, 0.005, 0.04, -0.005, -0.04, 1.0};
        // Below 1/64 a value gives pure dark red or dark blue (0.005 gives 0x900000). Above it the
        // colour is orange or light blue, and 1.0 gives yellow.
        int[] colours = {BLACK, 0x900000, 0xff9900, 0x000090, 0x0099ff, YELLOW};
        for (int i = 0; i < values.length; i++) {
            fill(values[i]);
            // The mask drops the alpha byte that getRGB returns.
            assertEquals("value " + values[i], colours[i], drawn().getRGB(3*(x0+2), 3*(y0+2)+1) & 0xffffff);
        }
    }

    @Test
    public void mirroredInRAndZ() throws Exception {
        fill(0.0);
        for (int n = 0; n < SIZE; n++)
            field.h[2][n] = 1.0;
        BufferedImage image = drawn();
        for (int y : new int[] {y0-3, y0-1, y0+1, y0+3})
            assertEquals("row " + y, BLACK, image.getRGB(3*(x0+2), 3*y+1) & 0xffffff);
        for (int x : new int[] {x0-3, x0+2})
            for (int y : new int[] {y0-2, y0+2})
                assertEquals(x + "," + y, YELLOW, image.getRGB(3*x, 3*y+1) & 0xffffff);

        fill(0.0);
        for (int m = 0; m < SIZE; m++)
            field.h[m][2] = 1.0;
        image = drawn();
        for (int x : new int[] {x0-4, x0-2, x0+1, x0+3})
            assertEquals("column " + x, BLACK, image.getRGB(3*x+1, 3*(y0+4)) & 0xffffff);
        for (int x : new int[] {x0-3, x0+2})
            for (int y : new int[] {y0-4, y0, y0+4})
                assertEquals(x + "," + y, YELLOW, image.getRGB(3*x+1, 3*y) & 0xffffff);
    }

    @Test
    public void antennaLineOnTheAxis() throws Exception {
        fill(0.0);
        field.setLength(3);
        BufferedImage image = drawn();
        // With length 3 the line covers pixels 15 to 30 in column 24; one pixel past either end
        // and the next column stay black.
        for (int y = 3*(y0-2); y <= 3*(y0+3); y++)
            assertEquals("y " + y, YELLOW, image.getRGB(3*x0, y) & 0xffffff);
        assertEquals(BLACK, image.getRGB(3*x0, 3*(y0-2) - 1) & 0xffffff);
        assertEquals(BLACK, image.getRGB(3*x0, 3*(y0+3) + 1) & 0xffffff);
        assertEquals(BLACK, image.getRGB(3*(x0+1), 3*y0+1) & 0xffffff);
    }

    void fill(double value) {
        for (double[] row : field.h)
            Arrays.fill(row, value);
    }

    BufferedImage drawn() throws Exception {
        // Drawing runs on the event thread, and pixels copies the buffer there too.
        EventQueue.invokeAndWait(() -> panel.drawField(field));
        return LinearAntennaTest.pixels(panel);
    }
}
