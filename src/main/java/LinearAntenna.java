/*
 * Runs the antenna simulation in a Swing window. The first start creates an FDTDCylinder and sizes
 * the FDTDPanel, then starts one worker thread that executes run(). The worker steps and draws the
 * field while holding the field's monitor. Pressing the same button again ends the run and zeroes
 * the field. Pause halts the worker's stepping, and while paused the step button advances one step
 * at a time from the event thread. The slider sets the antenna length in grid cells, but only
 * while no run is active.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.LayoutStyle;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The frame is its own Runnable, so the worker thread calls run() on this instance and shares its
 * fields with the event handlers.
 */
public class LinearAntenna extends JFrame implements Runnable {
    
    /**
     * Creates new form LinearAntenna
     */
    public LinearAntenna() {
        // Only the widgets are built here; the simulation itself waits for the first click on
        // start.
        initComponents();
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        fDTDPanel1 = new FDTDPanel();
        jPanel1 = new JPanel();
        jSlider1 = new JSlider();
        jLabel1 = new JLabel();
        jButton1 = new JButton();
        jButton3 = new JButton();
        jButton2 = new JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        // pack below uses this preferred size to size the window.
        setPreferredSize(new Dimension(800, 680));

        fDTDPanel1.setBackground(new Color(255, 255, 255));
        fDTDPanel1.setBorder(BorderFactory.createEtchedBorder());

        GroupLayout fDTDPanel1Layout = new GroupLayout(fDTDPanel1);
        fDTDPanel1.setLayout(fDTDPanel1Layout);
        fDTDPanel1Layout.setHorizontalGroup(
            fDTDPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 418, Short.MAX_VALUE)
        );
        fDTDPanel1Layout.setVerticalGroup(
            fDTDPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 413, Short.MAX_VALUE)
        );

        // The slider runs from 0 to 32 cells and starts at 8, which matches the initial label text
        // of 0.5 Lambda.
        jSlider1.setMajorTickSpacing(8);
        jSlider1.setMaximum(32);
        jSlider1.setMinorTickSpacing(2);
        jSlider1.setOrientation(JSlider.VERTICAL);
        jSlider1.setPaintTicks(true);
        jSlider1.setValue(8);
        jSlider1.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                jSlider1StateChanged(evt);
            }
        });

        // This text must agree with the slider's starting value, since the label is only rewritten
        // when the slider changes.
        jLabel1.setText("0.5 Lambda");

        jButton1.setText("start");
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        jButton3.setText("step");
        jButton3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });

        jButton2.setText("pause");
        jButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jSlider1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 75, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                        .addGroup(GroupLayout.Alignment.LEADING, jPanel1Layout.createSequentialGroup()
                            .addComponent(jButton2, GroupLayout.PREFERRED_SIZE, 61, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(jButton3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addComponent(jButton1, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 110, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jSlider1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel1))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButton1)
                .addGap(18, 18, 18)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jButton2)
                    .addComponent(jButton3))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(fDTDPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGap(18, 18, 18)
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(32, 32, 32))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(fDTDPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addGroup(layout.createSequentialGroup()
                        .addGap(32, 32, 32)
                        .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    
    /**
     * One button toggles between start and end; the flag is flipped first, so the branch below
     * reacts to the new state.
     */
    private void jButton1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed
        running = !running;
        jButton1.setText(running ? "end" : "start");
        if (running) {
            // The field is created once and reused by later starts, so those starts take the
            // antenna length set through setLength by the slider handler.
            if (field == null) {
                field = new FDTDCylinder(width, height, jSlider1.getValue());
                // The panel gets its buffer before the worker starts, because drawField writes
                // into that buffer.
                fDTDPanel1.setSize(width, height);
            }
            // The worker is created only once; after an end it keeps looping and sleeping, and it
            // resumes stepping when running is set again.
            if (thread == null) {
                thread = new Thread(this);
                thread.start();
            }
        } else synchronized (field) {
            // Zeroing restarts the next run from rest; the panel keeps showing the last frame
            // until the next draw.
            field.initField();
        }
    }//GEN-LAST:event_jButton1ActionPerformed

    /**
     * Pause only flips a flag, so it also works before start, and its state carries over into the
     * next run.
     */
    private void jButton2ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton2ActionPerformed
        pause = !pause;
        jButton2.setText(pause ? "cont." : "pause");
    }//GEN-LAST:event_jButton2ActionPerformed

    /**
     * Manual stepping needs both flags set; running guarantees that field exists. It takes the
     * same lock as the worker so the two never step at once.
     */
    private void jButton3ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton3ActionPerformed
        if (pause && running) synchronized (field) {
            field.step();
            fDTDPanel1.drawField(field);
        }
    }//GEN-LAST:event_jButton3ActionPerformed

    /**
     * Ignoring changes during a run keeps antennaLength fixed while stepping; once ended, the
     * value goes straight into the existing field.
     */
    private void jSlider1StateChanged(ChangeEvent evt) {//GEN-FIRST:event_jSlider1StateChanged
        if (running)
            return;
        
        int len = jSlider1.getValue();
        if (field != null)
            field.setLength(len);
        // The label shows the length divided by 16, so 8 cells read 0.5 and the maximum of 32
        // reads 2.0.
        jLabel1.setText(Double.toString(len/16.0) + " Lambda");
    }//GEN-LAST:event_jSlider1StateChanged

    
    @Override
    public void run() {
        while (!thread.isInterrupted()) {
            try {
                // The worker steps and redraws once every delay ms while running and unpaused. A
                // 64-step period therefore takes at least 3.84 s at delay 60. Otherwise it only
                // sleeps.
                // The flags are read under the lock that end and step also take.
                synchronized (field) {
                    if (running && !pause) {
                        field.step();
                        fDTDPanel1.drawField(field);
                        fDTDPanel1.repaint();
                    }
                }
                // Sleeping outside the synchronized block lets the event-thread handlers take the
                // lock between worker iterations.
                Thread.sleep(delay);
            } catch (InterruptedException e) {
            }
        }	
    }    

    
    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        /* Set the Nimbus look and feel */
        //<editor-fold defaultstate="collapsed" desc=" Look and feel setting code (optional) ">
        /* If Nimbus is not available, stay with the default look and feel. */
        try {
            // The first installed look and feel named Nimbus is chosen; if none matches, the
            // default stays.
            for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ClassNotFoundException ex) {
            // Each failure is only logged, and startup continues with whatever look and feel is
            // active.
            Logger.getLogger(LinearAntenna.class.getName()).log(Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            Logger.getLogger(LinearAntenna.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            Logger.getLogger(LinearAntenna.class.getName()).log(Level.SEVERE, null, ex);
        } catch (UnsupportedLookAndFeelException ex) {
            Logger.getLogger(LinearAntenna.class.getName()).log(Level.SEVERE, null, ex);
        }
        //</editor-fold>

        /* Create and display the form */
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                // invokeLater builds and shows the frame on the event dispatch thread rather than
                // on the main thread.
                new LinearAntenna().setVisible(true);
            }
        });
    }
    
        
    /**
     * field stays null until the first start and is never replaced afterwards; it also serves as
     * the lock for all stepping and resets.
     */
    FDTDCylinder field = null;
    Thread thread;
    /**
     * running and pause are set by the button handlers on the event thread and read by the worker.
     */
    boolean running = false;
    boolean pause = false;
    /**
     * The worker sleeps for this many milliseconds after each loop pass, whether or not it
     * stepped.
     */
    int delay = 60;
    /**
     * These become the FDTDCylinder's zSize and rSize, and also the w and h passed to the panel's
     * setSize, which places the centre at column 104 and row 103.
     */
    int width = 104, height = 104;
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private FDTDPanel fDTDPanel1;
    /**
     * jButton1 is start/end, jButton2 is pause/continue and jButton3 is the single-step button.
     */
    private JButton jButton1;
    private JButton jButton2;
    private JButton jButton3;
    private JLabel jLabel1;
    private JPanel jPanel1;
    private JSlider jSlider1;
    // End of variables declaration//GEN-END:variables
}
