/*
 * Stand-in for the receipt printer and its vendor's device service, which these machines lack: JCL
 * creates it from the device file, and it prints the receipt as plain text on standard output.
 */

import static jpos.JposConst.*;
import static jpos.POSPrinterConst.*;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import jpos.config.JposEntry;
import jpos.events.ErrorEvent;
import jpos.events.OutputCompleteEvent;
import jpos.events.StatusUpdateEvent;
import jpos.loader.JposServiceInstance;
import jpos.loader.JposServiceInstanceFactory;
import jpos.services.EventCallbacks;
import jpos.services.POSPrinterService114;

public class PrinterStandIn implements JposServiceInstanceFactory, InvocationHandler
{
    private JposEntry entry;
    private EventCallbacks callbacks;
    private volatile int state = JPOS_S_CLOSED;
    private StringBuilder job;
    private int outputID;
    private boolean coverOpenOnPrint;

    @Override
    public JposServiceInstance createInstance(String logicalName, JposEntry entry)
    {
        PrinterStandIn printer = new PrinterStandIn();
        printer.entry = entry;
        printer.coverOpenOnPrint = printer.prop("CoverOpenOnPrint", false);
        return (JposServiceInstance) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {POSPrinterService114.class, JposServiceInstance.class}, printer);
    }

    private boolean prop(String name, boolean absent)
    {
        Object value = entry.getPropertyValue(name);
        return value == null ? absent : Boolean.parseBoolean(value.toString());
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args)
    {
        switch (method.getName()) {
            case "open": callbacks = (EventCallbacks) args[1]; state = JPOS_S_IDLE; return null;
            case "close": state = JPOS_S_CLOSED; return null;
            case "getState": return state;
            // The version is fixed here, whereas a real device service reports its own.
            case "getDeviceServiceVersion": return 1014000;
            case "getRecNearEnd": case "getCoverOpen": case "getRecEmpty":
                return prop(method.getName().substring(3), false);
            case "getCapRecBarCode": return prop("CapRecBarCode", true);
            case "getOutputID": return outputID;
            case "printNormal":
                // Escape sequences such as ESC|cA or ESC|100fP, and any lone ESC, are dropped.
                job.append(((String) args[1]).replaceAll("\u001b(\\|[0-9]*[a-z]*[A-Z])?", ""));
                return null;
            case "printBarCode": job.append('*').append(args[1]).append("*\n"); return null;
            case "transactionPrint":
                if ((Integer) args[1] == PTR_TP_TRANSACTION) {
                    job = new StringBuilder();
                } else {
                    print(job.toString(), ++outputID);
                }
                return null;
        }
        Class<?> type = method.getReturnType();
        // Every other call, including claim and the setters, does nothing here and gives false, 0
        // or null, where a real service acts on it and can throw JposException.
        return type == boolean.class ? Boolean.FALSE : type == int.class ? 0 : null;
    }

    private void print(String receipt, int id)
    {
        state = JPOS_S_BUSY;
        new Thread(() -> {
            Object source = callbacks.getEventSource();
            if (coverOpenOnPrint) {
                coverOpenOnPrint = false;
                callbacks.fireStatusUpdateEvent(new StatusUpdateEvent(source, PTR_SUE_COVER_OPEN));
                ErrorEvent error = new ErrorEvent(source, JPOS_E_EXTENDED, JPOS_EPTR_COVER_OPEN, JPOS_EL_OUTPUT,
                        JPOS_ER_RETRY);
                callbacks.fireErrorEvent(error);
                callbacks.fireStatusUpdateEvent(new StatusUpdateEvent(source, PTR_SUE_COVER_OK));
                if (error.getErrorResponse() != JPOS_ER_RETRY) {
                    state = JPOS_S_IDLE;
                    return;
                }
            }
            System.out.print(receipt);
            callbacks.fireOutputCompleteEvent(new OutputCompleteEvent(source, id));
            state = JPOS_S_IDLE;
        }).start();
    }
}
