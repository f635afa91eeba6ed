/*
 * Runs CyvoRo_2.runTest with one fixed argument set, changing only the logical name that selects a
 * printer case from src/test/resources/jpos_cases.xml, and checks what it printed. The cases are
 * an empty receipt station, a printer without bar-code support, an open cover that is retried, and
 * a name not in the file. The output helper swaps the global System.out for a buffer, so tests
 * that use it must not run at once.
 */
package CyvoRo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.Test;

public class CyvoRo_2Test
{
    /** Runs the code and returns what it printed on standard output. */
    static String output(Runnable code)
    {
        // The original stream is kept and restored in finally, so output from later tests still
        // appears even when the code under test throws.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            code.run();
        } finally {
            System.setOut(out);
        }
        return printed.toString();
    }

    private static String ticket(String logicalName)
    {
        // The tests expect 4455 back as the bar code *4455* and 5 in the fine text "multa de $5.".
        String[] args = {"PARQUEO CENTRO", "08:15:00", "2026-12-12", "4455", logicalName, "5", "XYZ987",
                "src/test/resources/jpos_cases.xml", "Puerta Norte"};
        return output(() -> new CyvoRo_2().runTest(args));
    }

    @Test
    public void emptyPaperPrintsNoTicket()
    {
        String out = ticket("PaperEmpty");
        assertTrue(out, out.contains("printer.getRecEmpty() == true"));
        assertFalse(out, out.contains("Ticket de Ingreso"));
    }

    @Test
    public void printerWithoutBarCodePrintsTheTicketWithoutIt()
    {
        String out = ticket("NoBarCode");
        assertTrue(out, out.contains("Placa:  XYZ987") && out.contains("multa de $5."));
        assertFalse(out, out.contains("*4455*"));
    }

    @Test
    public void openCoverIsRetriedAndTheTicketPrints()
    {
        String out = ticket("CoverOpen");
        // indexOf gives -1 for missing text, so 0 <= open plus the strictly rising chain fails if
        // any marker is missing or out of order.
        int open = out.indexOf("StatusUpdateEvent : status id = 11");
        int error = out.indexOf("error code = 114 error code extended = 201");
        int closed = out.indexOf("StatusUpdateEvent : status id = 12");
        int printed = out.indexOf("*4455*");
        int complete = out.indexOf("OutputCompleteEvent received");
        assertTrue(out, 0 <= open && open < error && error < closed && closed < printed && printed < complete);
    }

    @Test
    public void unknownLogicalNamePrintsNoTicketAndFinishes()
    {
        String out = ticket("NotInTheFile");
        assertFalse(out, out.contains("Ticket de Ingreso"));
        // endsWith checks that the run reached its final message instead of stopping at the
        // unknown name.
        assertTrue(out, out.endsWith("StarReceiptTest finished.\n"));
    }
}
