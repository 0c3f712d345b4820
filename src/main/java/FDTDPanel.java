/*
 * Paints the h array of an FDTDCylinder as coloured square cells into an offscreen image, then
 * copies that image to the panel. setSize must run before drawField, because it creates the buffer
 * and its Graphics and sets the centre (x0, y0). drawField mirrors each h cell about that centre
 * into four quadrants, then draws the antenna as a vertical line. setColor picks each cell's
 * colour from the square root of the value's magnitude: red rising to yellow for positive values,
 * blue rising to cyan for negative ones.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.GroupLayout;
import javax.swing.JPanel;

public class FDTDPanel extends JPanel {
  
    Image buffer;
    Graphics g;
    Graphics gSelf;
    int x0, y0;
    static final int cellSize = 3;
    
    public FDTDPanel() {
        initComponents();
    }
    
    @Override
    public void setSize(int w, int h) {
        // For w = h = 104 and cellSize 3 this is 624 by 621 pixels: 2w columns and 2h-1 rows,
        // since the centre row is shared.
        super.setSize(2*cellSize*w, cellSize*(2*h-1));
        buffer = createImage(2*cellSize*w, cellSize*(2*h-1));
        g = buffer.getGraphics();
        gSelf = getGraphics();
	x0 = w;
	y0 = h-1;
    }

    
    void draw(int x, int y) {
        g.fillRect(cellSize*x, cellSize*y, cellSize, cellSize);
    }

    
    void setColor(double x) {
        int red, green, blue;

        if (x > 0.0) {
            // For example, 0.01 gives 8*0.1 = 0.8, so red is 204; 0.0625 gives 2.0, so green
            // reaches 256 and is clamped to 255, which is full yellow.
            x = 8.0*Math.sqrt(x);
            if (x >= 1.0) {
                red = 0xff;
                if (x > 2.0)
                    x = 1.0;
                else x -= 1.0;
                green = (int) (x*256.0);
                if (green > 0xff)
                    green = 0xff;
                blue = 0;
            } else {
                green = 0;
                red = (int) (x*256.0);
                if (red > 0xff)
                    red = 0xff;
                blue = 0;
            }
        } else
            if (x == 0.0) {
                red = green = blue = 0;
            } else {
                red = 0;
                x = 8.0*Math.sqrt(-x);
                if (x >= 1.0) {
                    blue = 0xff;
                    if (x > 2.0)
                        x = 1.0;
                    else x -= 1.0;
                    green = (int) (x*256.0);
                    if (green > 0xff)
                        green = 0xff;
                    red = 0;
                } else {
                    green = 0;
                    blue = (int) (x*256.0);
                    if (blue > 0xff)
                        blue = 0xff;
                }
            }

        g.setColor(new Color(red, green, blue));
    }
    
    
    @Override
    public void paint(Graphics g) {
        g.drawImage(buffer, 0, 0, this);
    }

    
    public void drawField(FDTDCylinder f) {
        int m, n;
        
        for (m = 1; m < f.h.length; m++) {
            for (n = 0; n < f.h[m].length; n++) {
                setColor(f.h[m][n]);
                draw(x0+n, y0+m);
                // Mirroring to x0-n-1 lets the halves meet without overlap: n = 0 lands on columns
                // x0 and x0-1.
                draw(x0-n-1, y0+m);
                draw(x0+n, y0-m);
                draw(x0-n-1, y0-m);
	    }}

	// Row 0 lies on the centre row y0, so it is drawn once per side rather than mirrored above and
	// below.
	for (n = 0; n < f.h[0].length; n++) {
            setColor(f.h[0][n]);
            draw(x0+n, y0);
            draw(x0-n-1, y0);
        }

        // setColor(1.0) gives x = 8, which is capped to 1, so red and green are both 255 and the
        // antenna line is yellow.
        setColor(1.0);
        g.drawLine(cellSize*x0, cellSize*(y0-f.antennaLength+1),
                   cellSize*x0, cellSize*(y0+f.antennaLength));

        // Copies the buffer straight to the panel through the Graphics fetched in setSize; repaint
        // also queues paint to copy it again.
        gSelf.drawImage(buffer, 0, 0, this);
        repaint();
    }
    

    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 400, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 300, Short.MAX_VALUE)
        );
    }// </editor-fold>//GEN-END:initComponents
}
