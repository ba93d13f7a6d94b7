/*
 * Calls WebService's static methods directly against the service. It checks the keys that login
 * and GetCustomer return, a private helper reached through reflection, and the codes given on
 * refusal or for an unknown method name.
 */
package com.zallator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Map;

public class WebServiceTest extends AppTestBase {

    @Test
    public void loginThenGetCustomerReadsEveryField() {
        String mob = newCustomer();
        Map<String, String> login = WebService.invokeLoginWS(mob, "secret", "Login");
        assertEquals("1", login.get("code"));
        assertEquals("Ann Lee", login.get("username"));
        Map<String, String> customer = WebService.invokeGetCustomerWS(login.get("token"), "GetCustomer");
        assertEquals("1 Mall Road", customer.get("address"));
        assertEquals("226001", customer.get("zip"));
        assertEquals("Lucknow", customer.get("city"));
        assertEquals("Uttar Pradesh", customer.get("state"));
        assertEquals("Female", customer.get("gender"));
        assertEquals("ann@example.com", customer.get("email"));
        assertEquals("Ann", customer.get("firstname"));
        assertEquals("Lee", customer.get("lastname"));
    }

    @Test
    public void theSentAddressIsOneOfThisMachine() throws Exception {
        // invoke(null) works only on a static method. setAccessible lets the test call it whatever
        // its access level.
        Method local = WebService.class.getDeclaredMethod("getLocalIpAddress");
        local.setAccessible(true);
        String ip = (String) local.invoke(null);
        // The result must be empty or an address bound to one of this machine's interfaces; ip is
        // the failure message.
        assertTrue(ip, ip.isEmpty() || NetworkInterface.getByInetAddress(InetAddress.getByName(ip)) != null);
    }

    @Test
    public void refusalsAndUnknownMethodsGiveTheFailureCodes() {
        String mob = newCustomer();
        // "LogIn" differs from "Login" only in case and still gives "0".
        assertEquals("0", WebService.invokeLoginWS(mob, "secret", "LogIn").get("code"));
        Map<String, String> refused = WebService.invokeGetCustomerWS("no-such-token", "GetCustomer");
        // A refused token still returns a map, with email "" and success "no".
        assertEquals("", refused.get("email"));
        assertEquals("no", refused.get("success"));
        assertEquals("no", WebService.invokeGetCustomerWS(token(mob, "secret"), "GetCustomers").get("success"));
        // ConfirmOrder returns its code as a plain String, "1" here.
        assertEquals("1", WebService.invokeConfirmOrderWS(Map.of("token", token(mob, "secret"), "pickDate", "01/01/2020",
                "deliverDate", "01/02/2020"), "ConfirmOrder"));
    }
}
