/*
 * Runs JavaApplication2.main with no arguments and checks the ticket lines it prints. It also
 * checks that the output id logged on submission equals the one in the completion event.
 */
package CyvoRo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;

public class JavaApplication2Test
{
    private static String outputID(String out, String before)
    {
        // The prefix is used as regex text, and group 1 is the digits of the first match, e.g.
        // "submited: time = 42 output id = 3" gives "3".
        Matcher id = Pattern.compile(before + ": time = \\d+ output id = (\\d+)").matcher(out);
        assertTrue(out, id.find());
        return id.group(1);
    }

    @Test
    public void printsTheTicketWithTheTestValues()
    {
        String out = CyvoRo_2Test.output(() -> JavaApplication2.main(new String[0]));
        for (String line : new String[] {"AGENCIA FERIA LIBRE\nTicket de Ingreso", "Sitio:  Entrada Principal",
                "Hora:   10:04:49", "Fecha:  2019-10-18", "Placa:  ABCD1234", "*119288100449*", "multa de $20."}) {
            assertTrue(out, out.contains(line));
        }
        assertEquals(outputID(out, "submited"), outputID(out, "OutputCompleteEvent received"));
        assertTrue(out, out.endsWith("StarReceiptTest finished.\n"));
    }
}
