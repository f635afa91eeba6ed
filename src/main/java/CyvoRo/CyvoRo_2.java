/*
 * Prints a parking entry ticket on a receipt printer through the JavaPOS POSPrinter API, taking
 * all ticket text and device settings from a positional argument array. runTest opens, claims and
 * enables the device, registers this object for its output-complete, status and error events, and
 * checks paper and cover state. It then buffers the whole ticket in one transaction, which the
 * service prints asynchronously. The callbacks only log, except that errors are answered with a
 * retry after a one-second pause.
 */
package CyvoRo;

import static jpos.JposConst.*;
import static jpos.POSPrinterConst.*;

import jpos.JposException;
import jpos.POSPrinter;
import jpos.events.ErrorEvent;
import jpos.events.ErrorListener;
import jpos.events.OutputCompleteEvent;
import jpos.events.OutputCompleteListener;
import jpos.events.StatusUpdateEvent;
import jpos.events.StatusUpdateListener;

public class CyvoRo_2 implements OutputCompleteListener, StatusUpdateListener, ErrorListener
{
    @Override
    public void outputCompleteOccurred(OutputCompleteEvent event)
    {
        System.out.println("OutputCompleteEvent received: time = " + System.currentTimeMillis() + " output id = " + event.getOutputID());
    }

    @Override
    public void statusUpdateOccurred(StatusUpdateEvent event)
    {
        System.out.println("StatusUpdateEvent : status id = " + event.getStatus());
    }

    /**
     * Setting JPOS_ER_RETRY asks the service to repeat the failed operation; the sleep spaces out
     * successive retries.
     */
    @Override
    public void errorOccurred(ErrorEvent event)
    {
        System.out.println("ErrorEvent received: time = " + System.currentTimeMillis() + " error code = " + event.getErrorCode() + " error code extended = " + event.getErrorCodeExtended());
        try {
            Thread.sleep(1000);
        } catch (Exception e) {}
        // Retry the failed operation
        event.setErrorResponse(JPOS_ER_RETRY);
    }
    
    /**
     * args needs at least nine entries: 0 header, 1 time, 2 date, 3 barcode data, 4 logical device
     * name, 5 fine amount, 6 plate, 7 populator file, 8 site.
     */
    public void runTest(String[] args) {

        // Must be set before the printer is opened so the JavaPOS configuration loader reads
        // device entries from this file.
        System.setProperty("jpos.config.populatorFile", args[7]);

        String ESC = "\u001b";
        String LF = "\n";

        // Create POSPrinter
        POSPrinter printer = new POSPrinter();

      try {
          // Add listeners
         printer.addOutputCompleteListener(this);
         printer.addStatusUpdateListener(this);
         printer.addErrorListener(this);

         // Open printer
         System.out.println(args[4]);
         printer.open(args[4]);

         // Enable printer
         printer.claim(1);
         // claim waits at most 1 ms for exclusive access, and enabling must come before status
         // queries and printing.
         printer.setDeviceEnabled(true);

         // Use asynchronous mode
         printer.setAsyncMode(true);

         // Metric map mode
         printer.setMapMode(PTR_MM_METRIC);

         // Check for near end of paper, open cover and empty paper.
         if (printer.getRecNearEnd()) {
             // Any of these conditions skips printing entirely; the finally block still closes the
             // device.
             System.out.println("printer.getRecNearEnd() == true");

         } else if (printer.getCoverOpen()) {
             System.out.println("printer.getCoverOpen() == true");

         } else if (printer.getRecEmpty()) {
             System.out.println("printer.getRecEmpty() == true");

         } else {

            // Station 2 is the receipt. Output is buffered until transactionPrint(2, PTR_TP_NORMAL)
            // and then submitted as one asynchronous job.
            printer.transactionPrint(2, PTR_TP_TRANSACTION); //< Start of transaction print

            printer.printNormal(2, ESC + "|cA" + ESC + "|4C" + ESC + "|bC" + args[0] + LF);
            printer.printNormal(2, ESC + "|cA" + ESC + "|2CTicket de Ingreso" + LF + LF);

            printer.printNormal(2, ESC + "    Sitio:  " + args[8] + LF );
            printer.printNormal(2, ESC + "    Hora:   " + args[1] + LF );
            printer.printNormal(2, ESC + "    Fecha:  " + args[2] + LF );
            printer.printNormal(2, ESC + "    Placa:  " + args[6] + LF );
            printer.printNormal(2, ESC + LF + LF);

            if (printer.getCapRecBarCode()) {
                // Metric map mode counts in 0.01 mm, so height 1000 and width 6000 give a 10 mm by
                // 60 mm Code 39 symbol with its text printed below.
                printer.printBarCode(2, args[3], PTR_BCS_Code39, 1000, 6000, PTR_BC_CENTER, PTR_BC_TEXT_BELOW);
                printer.printNormal(2, ESC + LF);
            }

            printer.printNormal(2, LF + "   Entregue este comprobante para salir." + LF );
            printer.printNormal(2, "   Parqueo tarifado, no nos responsabilizamos" + LF );
            printer.printNormal(2, "   por objetos perdidos u olvidados." + LF );
            printer.printNormal(2, "   Tarfia 1$ Diario." + LF );
            printer.printNormal(2, "   La p\u00e9rdida de este comprobante, generar\u00e1 una"    + LF );
            printer.printNormal(2, "   multa de $" + args[5] + "."             + LF );
            // Feed and cut
            printer.printNormal(2, ESC + "|100fP");

            // Submits the buffered ticket; in async mode this returns at once and completion
            // arrives later through outputCompleteOccurred.
            printer.transactionPrint(2, PTR_TP_NORMAL); //< End of transaction print
            System.out.println("Async transaction print submited: time = " + System.currentTimeMillis() + " output id = " + printer.getOutputID());
         }

      }
      catch (JposException e) {
         e.printStackTrace();
      }
      catch (Exception e) {
         e.printStackTrace();
      }
      finally {
         if (printer.getState() != JPOS_S_CLOSED) {
            try {
               // Waiting for the idle state keeps close from cutting off the queued asynchronous
               // job.
               while (printer.getState() != JPOS_S_IDLE) {
                  Thread.sleep(0);
               }
               printer.close();
            }
            catch (Exception e) {
            }
         }
      }

      System.out.println("StarReceiptTest finished.");
    
    }
    
}
