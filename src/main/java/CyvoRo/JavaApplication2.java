/*
 * Runs the ticket printer once with fixed sample values in the nine positions runTest reads;
 * positions 4 and 7 must name a real logical device and configuration file for the open to
 * succeed.
 */
package CyvoRo;

/**
 *
 * Clase de prueba para CyvoRo_2.
 * 
 */
public class JavaApplication2 {

    /**
     * Imprime un ticket con datos de prueba.
     */
    public static void main(String[] args) {
        String [] argsTest = new String[9];
        
        argsTest[0] = "AGENCIA FERIA LIBRE";
        argsTest[1] = "10:04:49";
        argsTest[2] = "2019-10-18";
        argsTest[3] = "119288100449";
        argsTest[4] = "IngresoUCACUEAZ_3";
        argsTest[5] = "20";
        argsTest[6] = "ABCD1234";
        argsTest[7] = "jpos_UCACUE_IN2.xml";
        argsTest[8] = "Entrada Principal";
        
        new CyvoRo_2().runTest(argsTest);

    }
    
}
