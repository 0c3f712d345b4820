/*
 * Starts the application through LinearAntenna.main, picks up the new window, and drives it only
 * through its buttons and slider on the event thread. It then checks the field and the panel's
 * drawn buffer. Buttons are found by their text, which changes with state: start becomes end while
 * running, and pause becomes cont. while paused. A slider value n reads as n/16 Lambda, so 8, 12
 * and 16 show 0.5, 0.75 and 1.0. Field steps arrive off the test thread, so checks on time and
 * pixels poll through waitFor.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JSlider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/* The jobs of the window, driven through its own buttons and slider as a user would. */
public class LinearAntennaTest {

    LinearAntenna frame;

    @Before
    public void open() throws Exception {
        // Frames that were open before main are excluded, since Frame.getFrames also lists
        // disposed frames from earlier tests; isShowing skips those too.
        List<Frame> before = Arrays.asList(Frame.getFrames());
        LinearAntenna.main(new String[0]);
        waitFor(() -> {
            for (Frame f : Frame.getFrames())
                if (f instanceof LinearAntenna && f.isShowing() && !before.contains(f))
                    frame = (LinearAntenna) f;
            return frame != null;
        });
    }

    @After
    public void close() throws Exception {
        // An end button exists only while running, so close stops a run before disposing the
        // frame.
        if (frame.running)
            click("end");
        EventQueue.invokeAndWait(frame::dispose);
    }

    @Test
    public void startShowsTheControls() throws Exception {
        find(JLabel.class, "0.5 Lambda");
        assertEquals(8, find(JSlider.class, null).getValue());
        find(AbstractButton.class, "start");
        find(AbstractButton.class, "pause");
        find(AbstractButton.class, "step");
        assertTrue(find(FDTDPanel.class, null).isShowing());
    }

    @Test
    public void startRunsTheFieldAndEndResetsIt() throws Exception {
        click("start");
        assertEquals(104, frame.field.h.length);
        assertEquals(104, frame.field.h[0].length);
        // Waits until the run has passed step 5 and the corner cell h[0][0] has left zero.
        waitFor(() -> frame.field.time > 5 && frame.field.h[0][0] != 0.0);
        waitFor(() -> hasFieldColour(pixels(find(FDTDPanel.class, null))));

        click("pause");   // the worker stops stepping, so end cannot race with it
        click("end");
        assertFalse(frame.running);
        find(AbstractButton.class, "start");
        assertEquals(0, frame.field.time);
        for (double[] row : frame.field.h)
            for (double v : row)
                assertEquals(0.0, v, 0.0);
    }

    @Test
    public void pauseFreezesAndCarriesIntoTheNextStart() throws Exception {
        click("start");
        waitFor(() -> frame.field.time > 2);
        click("pause");
        find(AbstractButton.class, "cont.");
        // The first sleep lets a step already under way finish; after that, time must hold still
        // for 300 ms.
        Thread.sleep(100);
        int frozen = frame.field.time;
        Thread.sleep(300);
        assertEquals(frozen, frame.field.time);
        click("cont.");
        waitFor(() -> frame.field.time != frozen);

        click("pause");
        click("end");
        click("start");   // still paused: the new run does not advance
        Thread.sleep(300);
        assertEquals(0, frame.field.time);
        click("cont.");
        waitFor(() -> frame.field.time > 0);
    }

    @Test
    public void stepAdvancesOneStepOnlyWhileRunningAndPaused() throws Exception {
        click("pause");
        click("step");    // paused but not running: nothing happens, the field does not exist yet
        assertNull(frame.field);

        click("start");
        int before = frame.field.time;
        BufferedImage image = pixels(find(FDTDPanel.class, null));
        click("step");
        // time wraps by cycle, so with before = cycle - 1 the expected value is 0.
        assertEquals((before + 1) % frame.field.cycle, frame.field.time);
        BufferedImage after = pixels(find(FDTDPanel.class, null));
        boolean redrawn = false;
        for (int x = 0; x < image.getWidth(); x++)
            for (int y = 0; y < image.getHeight(); y++)
                redrawn |= image.getRGB(x, y) != after.getRGB(x, y);
        // Any pixel that differs between the two snapshots shows that step also redraws the panel.
        assertTrue(redrawn);
    }

    @Test
    public void sliderSetsTheLengthOnlyWhileStopped() throws Exception {
        JSlider slider = find(JSlider.class, null);
        EventQueue.invokeAndWait(() -> slider.setValue(16));
        find(JLabel.class, "1.0 Lambda");
        click("start");
        assertEquals(16, frame.field.antennaLength);

        // While running, a slider change must leave both the label and the field's antennaLength
        // as they were.
        EventQueue.invokeAndWait(() -> slider.setValue(4));
        find(JLabel.class, "1.0 Lambda");
        assertEquals(16, frame.field.antennaLength);

        click("end");
        // After end the slider works again: 12 reads 0.75 Lambda and becomes the next run's
        // length.
        EventQueue.invokeAndWait(() -> slider.setValue(12));
        find(JLabel.class, "0.75 Lambda");
        click("start");
        assertEquals(12, frame.field.antennaLength);
    }

    /* A cell coloured by the field: only red or only blue, as setColor gives below 1/64. */
    static boolean hasFieldColour(BufferedImage image) {
        for (int x = 0; x < image.getWidth(); x++)
            for (int y = 0; y < image.getHeight(); y++) {
                int rgb = image.getRGB(x, y), r = rgb >> 16 & 0xff, g = rgb >> 8 & 0xff, b = rgb & 0xff;
                // Green must be zero and exactly one of red and blue nonzero: 0x900000 passes,
                // while black and 0xff9900 fail.
                if (g == 0 && (r == 0) != (b == 0))
                    return true;
            }
        return false;
    }

    /* The panel's off-screen buffer, copied on the event thread. */
    static BufferedImage pixels(FDTDPanel panel) throws Exception {
        // A one-element array carries the image out of the lambda, which cannot assign a local.
        BufferedImage[] copy = new BufferedImage[1];
        EventQueue.invokeAndWait(() -> {
            // Copying into a fresh image keeps the snapshot fixed while the panel goes on drawing
            // into buffer.
            copy[0] = new BufferedImage(panel.buffer.getWidth(null), panel.buffer.getHeight(null),
                                        BufferedImage.TYPE_INT_RGB);
            copy[0].getGraphics().drawImage(panel.buffer, 0, 0, null);
        });
        return copy[0];
    }

    void click(String text) throws Exception {
        AbstractButton button = find(AbstractButton.class, text);
        // invokeAndWait returns only after doClick has run the button's listeners, so the test
        // sees their effects at once.
        EventQueue.invokeAndWait(button::doClick);
    }

    <T extends Component> T find(Class<T> type, String text) throws Exception {
        Object[] found = new Object[1];
        // The search runs on the event thread; a missing component fails with its type and text in
        // the message.
        EventQueue.invokeAndWait(() -> found[0] = search(frame.getContentPane(), type, text));
        assertNotNull(type.getSimpleName() + " " + text, found[0]);
        return type.cast(found[0]);
    }

    static Component search(Container parent, Class<?> type, String text) {
        for (Component c : parent.getComponents()) {
            // A null text takes the first component of the type. Otherwise a match that is not a
            // JLabel is read as an AbstractButton, so text works only with those two types.
            if (type.isInstance(c) && (text == null
                    || text.equals(c instanceof JLabel ? ((JLabel) c).getText() : ((AbstractButton) c).getText())))
                return c;
            // The search goes depth first in component order, so the first match found wins.
            if (c instanceof Container) {
                Component inner = search((Container) c, type, text);
                if (inner != null)
                    return inner;
            }
        }
        return null;
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls up to 100 times, 50 ms apart, about 5 s in all; the last call decides pass or
        // fail.
        for (int i = 0; i < 100 && !condition.call(); i++)
            Thread.sleep(50);
        assertTrue(condition.call());
    }
}
