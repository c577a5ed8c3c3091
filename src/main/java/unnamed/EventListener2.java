/*
 * Callback that receives an int event code together with the dialog binding it came from.
 */
package unnamed;

public interface EventListener2 {
    void onEvent(DialogSearchPartnerBinding dialog, int event);
}
