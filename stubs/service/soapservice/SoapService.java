/*
 * Stand-in for the app's SOAP web service (an .asmx service speaking SOAP 1.1, .NET style, in the
 * namespace http://tempuri.org/), which can't be had here. Written from the app's callers: it
 * answers every method that WebService calls, on the JDK's built-in HTTP server at 127.0.0.1,
 * with its state in memory. Texts the service would send to a phone (an OTP, a new password) are
 * printed on the console. Prices and outlets come from data.txt beside this file.
 *
 * Run by itself from the project's root:  java stubs/service/soapservice/SoapService.java [port]
 */
package soapservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapService {

    static final String NS = "http://tempuri.org/";
    static final String DATA = "stubs/service/soapservice/data.txt";
    static final String[] PROFILE = {"address", "zip", "city", "state", "gender", "email", "firstname", "lastname"};
    static final String[] ADDRESS = {"address", "zip", "city", "state", "address_type"};

    final HttpServer server;
    public final List<String[]> data = new ArrayList<>();
    final Map<String, Map<String, String>> customers = new HashMap<>();
    final Map<String, String> tokens = new HashMap<>();
    final Set<String> verified = new HashSet<>();
    final Map<String, String> otps = new HashMap<>();
    final Map<String, String> texts = new HashMap<>();
    final List<Map<String, String>> addresses = new ArrayList<>();
    final Random random = new Random();
    int nextAddressId = 1, nextOrderId = 1001;

    public SoapService(int port) throws IOException {
        for (String line : Files.readAllLines(Paths.get(DATA), StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                data.add(line.split("\\|"));
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // Any request path is answered here, not only the /webs/service.asmx that url() gives, and
        // the HTTP method goes unchecked, whereas an .asmx service is reached only at its own
        // path.
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/webs/service.asmx";
    }

    public void stop() {
        server.stop(0);
    }

    /** The last text sent to that phone number, or null. */
    public synchronized String lastText(String mob) {
        return texts.get(mob);
    }

    public static void main(String[] args) throws IOException {
        SoapService service = new SoapService(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("SOAP service stand-in at " + service.url());
    }

    synchronized void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String body;
        try {
            Element root = DocumentBuilderFactory.newDefaultNSInstance().newDocumentBuilder()
                    .parse(exchange.getRequestBody()).getDocumentElement();
            Element request = child(child(root));
            String method = request.getLocalName();
            String action = String.valueOf(exchange.getRequestHeaders().getFirst("SOAPAction")).replace("\"", "");
            if (!NS.equals(request.getNamespaceURI()) || !action.equals(NS + method)) {
                throw new IllegalArgumentException("No method " + method + " for SOAPAction " + action);
            }
            Map<String, String> p = new HashMap<>();
            for (Element e = child(request); e != null; e = next(e)) {
                if (NS.equals(e.getNamespaceURI())) {
                    p.put(e.getLocalName(), "true".equals(e.getAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "nil")) ? null : e.getTextContent());
                }
            }
            body = "<" + method + "Response xmlns=\"" + NS + "\"><" + method + "Result>" + answer(method, p)
                    + "</" + method + "Result></" + method + "Response>";
        } catch (Exception e) {
            status = 500;
            body = "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + escape(String.valueOf(e.getMessage()))
                    + "</faultstring></soap:Fault>";
        }
        byte[] reply = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                + body + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(status, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    /** The inner XML of the method's result element. */
    String answer(String method, Map<String, String> p) {
        String mob = p.get("mob");
        Map<String, String> customer = customers.get(tokens.get(p.containsKey("hashcode") ? p.get("hashcode") : p.get("token")));
        switch (method) {
            case "SendOTP":
                if (customers.containsKey(mob)) {
                    return fields("success", "Yes", "Message", "Already_have_Account");
                }
                if (verified.contains(mob)) {
                    return fields("success", "Yes", "Message", "Mobile_already_verified");
                }
                String code = String.format("%04d", random.nextInt(10000));
                otps.put(mob, code);
                send(mob, "Your OTP code is " + code);
                return fields("success", "Yes", "Message", "OTP_sent");
            case "ValidateOTP":
                if (mob == null || p.get("OTPCode") == null || !p.get("OTPCode").equals(otps.get(mob))) {
                    return no();
                }
                verified.add(mob);
                return yes();
            case "Register":
                if (mob == null || !verified.contains(mob) || customers.containsKey(mob)) {
                    return no();
                }
                Map<String, String> added = copy(p, PROFILE);
                added.put("pwd", p.get("pwd"));
                customers.put(mob, added);
                return yes();
            case "Login":
                customer = customers.get(mob);
                if (customer == null || !customer.get("pwd").equals(p.get("pwd"))) {
                    return no();
                }
                String token = UUID.randomUUID().toString();
                tokens.put(token, mob);
                return fields("success", "Yes", "Token", token, "CustName", customer.get("firstname") + " " + customer.get("lastname"));
            case "ForgetPassword":
                customer = customers.get(mob);
                if (customer == null || !customer.get("email").equalsIgnoreCase(String.valueOf(p.get("email")))) {
                    return no();
                }
                customer.put("pwd", String.format("%06d", random.nextInt(1000000)));
                send(mob, "Your new password is " + customer.get("pwd"));
                return yes();
            case "ChangePassword":
                if (customer == null || !customer.get("pwd").equals(p.get("oldpwd"))) {
                    return no();
                }
                customer.put("pwd", p.get("newpwd"));
                return fields("success", "Yes", "Message", "Password changed");
            case "GetCustomer":
                if (customer == null) {
                    return no();
                }
                return yes() + fields(customer, PROFILE);
            case "UpdateProfile":
                if (customer == null) {
                    return no();
                }
                customer.putAll(copy(p, PROFILE));
                return fields("success", "Yes", "Message", "Profile updated");
            case "GetAddress":
                StringBuilder list = new StringBuilder();
                for (Map<String, String> a : addresses) {
                    if (customer != null && a.get("owner").equals(tokens.get(p.get("token")))) {
                        list.append("<Address>").append(fields("id", a.get("id"))).append(fields(a, ADDRESS)).append("</Address>");
                    }
                }
                return list.toString();
            case "AddAddress":
                if (customer == null || typeTaken(tokens.get(p.get("token")), p.get("address_type"), null)) {
                    return no();
                }
                Map<String, String> address = copy(p, ADDRESS);
                address.put("id", "" + nextAddressId++);
                address.put("owner", tokens.get(p.get("token")));
                addresses.add(address);
                return yes();
            case "EditAddress":
                Map<String, String> edited = address(p.get("addressId"));
                if (edited == null || typeTaken(edited.get("owner"), p.get("address_type"), edited)) {
                    return no();
                }
                edited.putAll(copy(p, ADDRESS));
                return yes();
            case "DeleteAddress":
                Map<String, String> deleted = address(p.get("addressId"));
                if (customer == null || deleted == null || !deleted.get("owner").equals(tokens.get(p.get("token")))) {
                    return no();
                }
                addresses.remove(deleted);
                return yes();
            case "ConfirmOrder":
                Map<String, String> at = address(p.get("address_id"));
                try {
                    DateTimeFormatter format = DateTimeFormatter.ofPattern("MM/dd/yyyy");
                    LocalDate pick = LocalDate.parse(p.get("pickDate"), format);
                    LocalDate deliver = LocalDate.parse(p.get("deliverDate"), format);
                    if (customer == null || pick.isBefore(LocalDate.now()) || deliver.isBefore(pick)
                            || at == null || !at.get("owner").equals(tokens.get(p.get("token")))) {
                        return no();
                    }
                } catch (RuntimeException e) {
                    return no();
                }
                return fields("success", "Yes", "OrderId", "" + nextOrderId++);
            case "GetPriceList":
                return rows("price", "Price", "name", "price", "type");
            case "GetLaundryPrice":
                return rows("laundry", "Price", "name", "type", "price", "hour");
            case "GetOutletAddress":
                return rows("outlet", "Outlet", "address", "phone");
            default:
                throw new IllegalArgumentException("Unknown method " + method);
        }
    }

    void send(String mob, String text) {
        texts.put(mob, text);
        System.out.println("SMS to " + mob + ": " + text);
    }

    boolean typeTaken(String owner, String type, Map<String, String> except) {
        for (Map<String, String> a : addresses) {
            if (a != except && a.get("owner").equals(owner) && a.get("address_type").equals(type)) {
                return true;
            }
        }
        return false;
    }

    Map<String, String> address(String id) {
        for (Map<String, String> a : addresses) {
            if (a.get("id").equals(id)) {
                return a;
            }
        }
        return null;
    }

    String rows(String kind, String element, String... names) {
        StringBuilder sb = new StringBuilder();
        for (String[] row : data) {
            if (row[0].equals(kind)) {
                sb.append('<').append(element).append('>');
                for (int i = 0; i < names.length; i++) {
                    sb.append(fields(names[i], row[i + 1]));
                }
                sb.append("</").append(element).append('>');
            }
        }
        return sb.toString();
    }

    static Map<String, String> copy(Map<String, String> from, String[] keys) {
        Map<String, String> to = new HashMap<>();
        for (String key : keys) {
            to.put(key, from.get(key));
        }
        return to;
    }

    static String fields(Map<String, String> from, String[] keys) {
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            sb.append(fields(key, from.get(key)));
        }
        return sb.toString();
    }

    static String fields(String... namesAndValues) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            sb.append('<').append(namesAndValues[i]).append('>').append(escape(String.valueOf(namesAndValues[i + 1])))
                    .append("</").append(namesAndValues[i]).append('>');
        }
        return sb.toString();
    }

    static String yes() {
        return fields("success", "Yes");
    }

    static String no() {
        return fields("success", "No");
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static Element child(Node node) {
        Node n = node.getFirstChild();
        return n == null || n instanceof Element ? (Element) n : next(n);
    }

    static Element next(Node node) {
        Node n = node.getNextSibling();
        while (n != null && !(n instanceof Element)) {
            n = n.getNextSibling();
        }
        return (Element) n;
    }
}
