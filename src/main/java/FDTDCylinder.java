/**
 * Advances the fields h, er and ez on staggered grids by an explicit leapfrog scheme; er and ez
 * have one row fewer than h. step moves the phase counter time forward modulo cycle, then eField
 * updates er and ez from h, and hField updates h from the new er and ez values, so the two must
 * run in that order. A sine of the phase drives ez[0][0]. The outer row and column of h get a
 * one-way boundary update weighted by dd. initField zeroes every array and the phase.
 */
public class FDTDCylinder {
    /*
     * a solver for the field equations in cylindrical coordinates.
     */
    public double[][] h;       /* main field */
    double[][] er;
    double[][] ez;
    double d;
    double dd;

    public FDTDCylinder(int zSize, int rSize, int len) {
        h = new double[zSize][rSize];
        er = new double[zSize-1][rSize-1];
        ez = new double[zSize-1][rSize];
        setLength(len);
        
        // With d = 0.5, dd below works out to 0.5/1.5, about 0.333.
        d = 0.5;
        /* coefficient of the absorbing boundary update */
        dd = (1.0 - d)/(1.0 + d); 

        initField();
    }


    public void initField() {
        for (int n = 0; n < h.length; n++)
            for (int m = 0; m < h[n].length; m++)
                h[n][m] = 0.0;

        for (int n = 0; n < er.length; n++)
            for (int m = 0; m < er[0].length; m++)
                er[n][m] = 0.0;

        for (int n = 0; n < ez.length; n++)
            for (int m = 0; m < ez[0].length; m++)
                ez[n][m] = 0.0;

        time = 0;
    }
    
    public void setLength(int len) {
        antennaLength = len;
    }


    public void step() {
        time = (time + 1) % cycle;
        eField();
        hField();
    }  
    
    private void eField() {
        int m, n;
        
        ez[0][0] = Math.sin(2.0*Math.PI * time/cycle);
        // Rows 1 through antennaLength of column 0 are skipped here and by the loop below, which
        // starts at m = 1, so they stay zero after initField.
        for (n = antennaLength + 1; n < ez.length; n++)
            ez[n][0] += 4.0*d*h[n][0];
        
        for (n = 0; n < ez.length; n++)
	  for (m = 1; m < ez[n].length; m++)
	    ez[n][m] += d*((1.0+0.5/m)*h[n][m] - (1.0-0.5/m)*h[n][m-1]);

        for (n = 0; n < er.length; n++)
	  for (m = 0; m < er[n].length; m++)
	    er[n][m] -= d*(h[n+1][m] - h[n][m]);
    }


    private void hField() {
        int m, n;
	
        // Each edge cell becomes its old inner neighbour plus dd times its own old value; the
        // passes at the end subtract dd times the neighbour's new value. The interior update,
        // which never writes the last row or column, must stay between them.
        m = h[0].length - 1;
        for (n = 0; n < h.length - 1; n++)
            h[n][m] = h[n][m-1] + dd*h[n][m];
        n = h.length - 1;
        for (m = 0; m < h[0].length - 1; m++)
            h[n][m] = h[n-1][m] + dd*h[n][m];

        
	for (m = 0; m < er[0].length; m++)
	  h[0][m] += d*(ez[0][m+1] - ez[0][m] - 2.0*er[0][m]);
	
        for (n = 1; n < er.length; n++)
	  for (m = 0; m < er[n].length; m++)
	    h[n][m] += d*(ez[n][m+1] - ez[n][m] - er[n][m] + er[n-1][m]);
	
        m = h[0].length - 1;
	for (n = 0; n < h.length - 1; n++)
	  h[n][m] -= dd*h[n][m-1];
	n = h.length - 1;
	for (m = 0; m < h[0].length - 1; m++)
           h[n][m] -= dd*h[n-1][m];
    }


    int cycle = 64;
    int time;
    int antennaLength;
}
