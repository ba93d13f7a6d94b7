/*
 * Wraps each call to a remote SOAP service in a static method that builds a request named after
 * the given web method, fills it with string properties, sends it over HTTP and turns the reply
 * into a plain value. Every invoke method follows the same steps: create a SoapObject, add named
 * PropertyInfo values, wrap it in an envelope with the dotNet flag set, and call the transport
 * with the action prefix plus the method name. Most of them then read the reply's success property
 * and compare it with Yes. The only shared state is three static strings set when the class loads;
 * each call builds its own request, envelope and transport. Every invoke method catches any
 * exception from sending or reading. The four that return a raw SoapObject give null on failure,
 * and the rest map failure to a fixed code or text.
 */
package com.zallator;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Holds only static calls and keeps no per-call state, so the methods can be called in any order.
 * Each one blocks until its HTTP exchange ends or fails.
 */
class WebService {
	
	/**
	 * Prefix of the SOAP action; each call appends its web method name, so for a method named X
	 * the action is this string followed by X.
	 */
	private static String SOAP_ACTION = "http://tempuri.org/";
	/**
	 * Namespace of every request element; it holds the same text as the action prefix, so action
	 * and element name stay in step.
	 */
	private static String NAMESPACE = "http://tempuri.org/";
	/**
	 * Read once when the class is loaded, from the system property zallator.service.url or else
	 * the default; changing the property afterwards does not change where calls go.
	 */
	private static String URL = System.getProperty("zallator.service.url", "https://api.example/webs/service.asmx");

	/**
	 * Logs in with a mobile number and password and reports the outcome in a map whose code key
	 * names the path: 1 with token and username set, 2 when the server answers with anything but
	 * Yes, 0 when the call or any read throws. Only code 1 puts a username, so callers should
	 * check code before reading it.
	 */
	static Map<String, String> invokeLoginWS(String userName, String passWord,
			String webMethName) {

		Map<String, String> map = new HashMap<String, String>();
		SoapObject request = new SoapObject(NAMESPACE, webMethName);
		PropertyInfo unamePI = new PropertyInfo();
		PropertyInfo passPI = new PropertyInfo();

		// The user name travels under the property name mob and the password under pwd; the
		// service sees only these names, so renaming them changes what the server receives.
		unamePI.setName("mob");
		unamePI.setValue(userName);
		unamePI.setType(String.class);
		request.addProperty(unamePI);

		passPI.setName("pwd");
		passPI.setValue(passWord);
		passPI.setType(String.class);
		request.addProperty(passPI);

		// Every call below builds a fresh envelope the same way, with the dotNet flag set so
		// ksoap2 encodes the request in the style ASP.NET services expect.
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
		envelope.dotNet = true;

		envelope.setOutputSoapObject(request);

		// A new transport is made for each call with the URL read at class load, so no connection
		// object is reused between calls.
		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

		String Token = "";
		String CustName = "";
		String success = "";
		try {
			// Blocks on the HTTP exchange; the reply is then cast to SoapObject, so a reply of
			// another type throws and ends in the catch block with code 0.
			androidHttpTransport.call(SOAP_ACTION + webMethName, envelope);
			SoapObject response = (SoapObject) envelope.getResponse();

			// The success text is compared with equals, so only the exact string Yes counts; yes
			// or YES goes to the code 2 branch.
			success = (response.getProperty("success")).toString();

			if (success.equals("Yes")) {
				// Both values are read before anything is put, so if either read throws, the catch
				// block starts from an empty map and the result holds only token and code.
				Token = (response.getProperty("Token")).toString();
				CustName = (response.getProperty("CustName")).toString();
				map.put("token", Token);
				map.put("username", CustName);
				map.put("code", "1");
			} else {
				Token = "error";
				map.put("token", Token);
				map.put("code", "2");
			}

		} catch (Exception ex) {
			// Any exception, whether from the network, the cast, a missing property or calling
			// toString on a null value, gives token error and code 0, which lets callers tell a
			// failed call from a refused login with code 2.
			Token = "error";
			map.put("token", Token);
			map.put("code", "0");
		}

		return map;

	}

	/**
	 * Changes the password for a session token, sent as hashcode along with old and new password
	 * and the device address. Returns the server's Message text after a Yes reply and the literal
	 * error otherwise, so callers detect failure by comparing with that string.
	 */
	static String invokeChangePasswordWS(String token, String oldPass,
			String newPass, String webMethName) {
		SoapObject request = new SoapObject(NAMESPACE, webMethName);
		PropertyInfo Token = new PropertyInfo();
		PropertyInfo OldPassword = new PropertyInfo();
		PropertyInfo NewPassword = new PropertyInfo();
		PropertyInfo IpAddress = new PropertyInfo();

		Token.setName("hashcode");
		Token.setValue(token);
		Token.setType(String.class);
		request.addProperty(Token);

		OldPassword.setName("oldpwd");
		OldPassword.setValue(oldPass);
		OldPassword.setType(String.class);
		request.addProperty(OldPassword);

		NewPassword.setName("newpwd");
		NewPassword.setValue(newPass);
		NewPassword.setType(String.class);
		request.addProperty(NewPassword);

		// The address is looked up on every call and is an empty string when no non-loopback
		// address is listed or the interface lookup throws a SocketException.
		String ip = getLocalIpAddress();
		IpAddress.setName("IpAddr");
		IpAddress.setValue(ip);
		IpAddress.setType(String.class);
		request.addProperty(IpAddress);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
		envelope.dotNet = true;

		envelope.setOutputSoapObject(request);

		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

		String message = "";
		try {
			androidHttpTransport.call(SOAP_ACTION + webMethName, envelope);
			SoapObject response = (SoapObject) envelope.getResponse();

			String success = (response.getProperty("success")).toString();

			if (success.equals("Yes")) {
				message = (response.getProperty("Message")).toString();
			} else {
				message = "error";
			}

		} catch (Exception ex) {
			message = "error";
		}

		return message;

	}

	/**
	 * Asks the service to act on a mobile number and turns the reply into code and message keys. A
	 * Yes reply is split by its Message text: Already_have_Account gives 3,
	 * Mobile_already_verified gives 2, any other text gives 1. A non-Yes reply or an exception
	 * gives 0 with message error.
	 */
	static Map<String, String> invokeOtpWS(String mobileno, String webMethName) {
		Map<String, String> map = new HashMap<String, String>();
		SoapObject request = new SoapObject(NAMESPACE, webMethName);
		PropertyInfo MobileNo = new PropertyInfo();
		PropertyInfo IpAddress = new PropertyInfo();

		MobileNo.setName("mob");
		MobileNo.setValue(mobileno);
		MobileNo.setType(String.class);
		request.addProperty(MobileNo);

		String ip = getLocalIpAddress();
		IpAddress.setName("IpAddr");
		IpAddress.setValue(ip);
		IpAddress.setType(String.class);
		request.addProperty(IpAddress);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
		envelope.dotNet = true;

		envelope.setOutputSoapObject(request);

		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

		try {
			androidHttpTransport.call(SOAP_ACTION + webMethName, envelope);
			SoapObject response = (SoapObject) envelope.getResponse();
			// As in the other calls, the test is an exact, case-sensitive match on Yes.
			if ((response.getProperty("success")).toString().equals("Yes")) {
				String Message = (response.getProperty("Message")).toString();

				// Any Message not named below falls to default and is reported as a sent code; for
				// example a Yes reply with Message OK yields code 1 and the sent-code text.
				switch (Message) {

				case "Already_have_Account":
					map.put("code", "3");
					map.put("message",
							"Already have an Account. Please continue to Login.");
					break;

				case "Mobile_already_verified":
					map.put("code", "2");
					map.put("message",
							"Mobile already verified. Please move to register.");
					break;

				default:
					map.put("code", "1");
					map.put("message", "OTP send to your mobile no.");
					break;
				}

			} else {

				// A refusal and a thrown exception share code 0 and message error, so callers
				// cannot tell them apart from the map.
				map.put("code", "0");
				map.put("message", "error");
			}

		} catch (Exception ex) {
			map.put("code", "0");
			map.put("message", "error");

		}

		return map;

	}

	/**
	 * Checks a code for a mobile number and maps the outcome to three codes: 1 after a Yes reply,
	 * 2 when the server refuses, with a prompt to resend, 0 on any exception. The texts for codes
	 * 1 and 2 are fixed here; the reply's own message is not read.
	 */
	static Map<String, String> invokeValidateOTPWS(String mobileno, String otp,
			String webMethName) {
		Map<String, String> map = new HashMap<String, String>();
		SoapObject request = new SoapObject(NAMESPACE, webMethName);
		PropertyInfo MobileNo = new PropertyInfo();
		PropertyInfo OTP = new PropertyInfo();
		PropertyInfo IpAddress = new PropertyInfo();

		MobileNo.setName("mob");
		MobileNo.setValue(mobileno);
		MobileNo.setType(String.class);
		request.addProperty(MobileNo);

		// The code travels as OTPCode, with the number as mob, the same name invokeOtpWS uses for
		// the number.
		OTP.setName("OTPCode");
		OTP.setValue(otp);
		OTP.setType(String.class);
		request.addProperty(OTP);

		String ip = getLocalIpAddress();
		IpAddress.setName("IpAddr");
		IpAddress.setValue(ip);
		IpAddress.setType(String.class);
		request.addProperty(IpAddress);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
		envelope.dotNet = true;

		envelope.setOutputSoapObject(request);

		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

		try {
			androidHttpTransport.call(SOAP_ACTION + webMethName, envelope);
			SoapObject response = (SoapObject) envelope.getResponse();
			if ((response.getProperty("success")).toString().equals("Yes")) {
				String Message = "Mobile Number Verified Successfully.";
				map.put("code", "1");
				map.put("message", Message);
			} else {

				String Message = "Invalid OTP Code. Please click Resend OTP Code";
				map.put("code", "2");
				map.put("message", Message);
			}
		} catch (Exception ex) {
			map.put("code", "0");
			map.put("message", "error");
		}

		return map;

	}

	/**
	 * Sends a mobile number and e-mail pair with the device address and returns either a fixed
	 * confirmation sentence after a Yes reply or error; the server's own reply text is not read.
	 */
	static String invokeForgetPasswordWS(String mobileno, String emailid,
			String webMethName) {
		SoapObject request = new SoapObject(NAMESPACE, webMethName);
		PropertyInfo MobileNo = new PropertyInfo();
		PropertyInfo Emailid = new PropertyInfo();
		PropertyInfo IpAddress = new PropertyInfo();

		MobileNo.setName("mob");
		MobileNo.setValue(mobileno);
		MobileNo.setType(String.class);
		request.addProperty(MobileNo);

		Emailid.setName("email");
		Emailid.setValue(emailid);
		Emailid.setType(String.class);
		request.addProperty(Emailid);

		String ip = getLocalIpAddress();
		IpAddress.setName("IpAddr");
		IpAddress.setValue(ip);
		IpAddress.setType(String.class);
		request.addProperty(IpAddress);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
		envelope.dotNet = true;

		envelope.setOutputSoapObject(request);

		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

		String message = "";
		String success = "";
		try {
			androidHttpTransport.call(SOAP_ACTION + webMethName, envelope);
			SoapObject response = (SoapObject) envelope.getResponse();

			success = (response.getProperty("success")).toString();

			if (success.equals("Yes")) {
				message = "New password has been sent to the given mobile number successfully.";
			} else {
				message = "error";
			}

		} catch (Exception ex) {
			message = "error";
		}

		return message;

	}

	/**
	 * Every path puts the same nine keys into the map: "success" is "yes" when the customer was
	 * read, else "no" with empty strings. Callers can therefore read any key without a null check.
	 */
	static Map<String, String> invokeGetCustomerWS(String token,
			String webMethName) {
		Map<String, String> map = new HashMap<String, String>();

		SoapObject request = new SoapObject(NAMESPACE, webMethName);
		PropertyInfo Token = new PropertyInfo();

		// The token is sent under the name hashcode, the same name the password-change and
		// profile-update calls use.
		Token.setName("hashcode");
		Token.setValue(token);
		Token.setType(String.class);
		request.addProperty(Token);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
		envelope.dotNet = true;

		envelope.setOutputSoapObject(request);

		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

		try {
			androidHttpTransport.call(SOAP_ACTION + webMethName, envelope);
			SoapObject response = (SoapObject) envelope.getResponse();

			String success = (response.getProperty("success")).toString();

			if (success.equals("Yes")) {
				// All eight reads finish before the first put, so a throwing read leaves the map
				// empty and the catch block still writes the full set of keys.
				String address = (response.getProperty("address")).toString();
				String zip = (response.getProperty("zip")).toString();
				String city = (response.getProperty("city")).toString();
				String state = (response.getProperty("state")).toString();
				String gender = (response.getProperty("gender")).toString();
				String email = (response.getProperty("email")).toString();
				String firstname = (response.getProperty("firstname"))
						.toString();
				String lastname = (response.getProperty("lastname")).toString();

				map.put("address", address);
				map.put("zip", zip);
				map.put("city", city);
				map.put("state", state);
				map.put("gender", gender);
				map.put("email", email);
				map.put("firstname", firstname);
				map.put("lastname", lastname);
				// The flag written here is lowercase yes or no, not the server's Yes, so callers
				// must test for yes.
				map.put("success", "yes");
			} else {
				map.put("address", "");
				map.put("zip", "");
				map.put("city", "");
				map.put("state", "");
				map.put("gender", "");
				map.put("email", "");
				map.put("firstname", "");
				map.put("lastname", "");
				map.put("success", "no");
			}

		} catch (Exception ex) {
			map.put("address", "");
			map.put("zip", "");
			map.put("city", "");
			map.put("state", "");
			map.put("gender", "");
			map.put("email", "");
			map.put("firstname", "");
			map.put("lastname", "");
			map.put("success", "no");
		}

		return map;

	}

	/**
	 * Sends the eight profile fields from data under the same key names that invokeGetCustomerWS
	 * returns, so a map read there and edited can be passed back; its success key is ignored.
	 * Returns the server's Message after a Yes reply, otherwise error.
	 */
	static String invokeUpdateProfileWS(String token, Map<String, String> data,
			String webMethName) {
		SoapObject request = new SoapObject(NAMESPACE, webMethName);
		PropertyInfo Token = new PropertyInfo();
		PropertyInfo Address = new PropertyInfo();
		PropertyInfo Zip = new PropertyInfo();
		PropertyInfo City = new PropertyInfo();
		PropertyInfo State = new PropertyInfo();
		PropertyInfo Gender = new PropertyInfo();
		PropertyInfo Email = new PropertyInfo();
		PropertyInfo Firstname = new PropertyInfo();
		PropertyInfo Lastname = new PropertyInfo();
		PropertyInfo IpAddress = new PropertyInfo();

		Token.setName("hashcode");
		Token.setValue(token);
		Token.setType(String.class);
		request.addProperty(Token);

		Address.setName("address");
		// Values come straight from data.get, so a key missing from data is handed to the request
		// as null; nothing here checks for it.
		Address.setValue(data.get("address"));
		Address.setType(String.class);
		request.addProperty(Address);

		Zip.setName("zip");
		Zip.setValue(data.get("zip"));
		Zip.setType(String.class);
		request.addProperty(Zip);

		City.setName("city");
		City.setValue(data.get("city"));
		City.setType(String.class);
		request.addProperty(City);

		State.setName("state");
		State.setValue(data.get("state"));
		State.setType(String.class);
		request.addProperty(State);

		Gender.setName("gender");
		Gender.setValue(data.get("gender"));
		Gender.setType(String.class);
		request.addProperty(Gender);

		Email.setName("email");
		Email.setValue(data.get("email"));
		Email.setType(String.class);
		request.addProperty(Email);

		Firstname.setName("firstname");
		Firstname.setValue(data.get("firstname"));
		Firstname.setType(String.class);
		request.addProperty(Firstname);

		Lastname.setName("lastname");
		Lastname.setValue(data.get("lastname"));
		Lastname.setType(String.class);
		request.addProperty(Lastname);

		String ip = getLocalIpAddress();
		IpAddress.setName("IpAddr");
		IpAddress.setValue(ip);
		IpAddress.setType(String.class);
		request.addProperty(IpAddress);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
		envelope.dotNet = true;

		envelope.setOutputSoapObject(request);

		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

		String message = "";
		try {
			androidHttpTransport.call(SOAP_ACTION + webMethName, envelope);
			SoapObject response = (SoapObject) envelope.getResponse();

			String success = (response.getProperty("success")).toString();

			if (success.equals("Yes")) {
				message = (response.getProperty("Message")).toString();
			} else {
				message = "error";
			}

		} catch (Exception ex) {
			message = "error";
		}

		return message;

	}

	/**
	 * Sends a mobile number, the profile fields and a password from data, and returns 1 only after
	 * a Yes reply; a refusal and an exception both give 0.
	 */
	static String invokeRegistryWS(String mobileno, Map<String, String> data,
			String webMethName) {
		SoapObject request = new SoapObject(NAMESPACE, webMethName);
		PropertyInfo Mobileno = new PropertyInfo();
		PropertyInfo Address = new PropertyInfo();
		PropertyInfo Zip = new PropertyInfo();
		PropertyInfo City = new PropertyInfo();
		PropertyInfo State = new PropertyInfo();
		PropertyInfo Gender = new PropertyInfo();
		PropertyInfo Pwd = new PropertyInfo();
		PropertyInfo Email = new PropertyInfo();
		PropertyInfo Firstname = new PropertyInfo();
		PropertyInfo Lastname = new PropertyInfo();
		PropertyInfo IpAddress = new PropertyInfo();
		Mobileno.setName("mob");
		Mobileno.setValue(mobileno);
		Mobileno.setType(String.class);
		request.addProperty(Mobileno);

		Address.setName("address");
		Address.setValue(data.get("address"));
		Address.setType(String.class);
		request.addProperty(Address);

		Zip.setName("zip");
		Zip.setValue(data.get("zip"));
		Zip.setType(String.class);
		request.addProperty(Zip);

		City.setName("city");
		City.setValue(data.get("city"));
		City.setType(String.class);
		request.addProperty(City);

		State.setName("state");
		State.setValue(data.get("state"));
		State.setType(String.class);
		request.addProperty(State);

		Gender.setName("gender");
		Gender.setValue(data.get("gender"));
		Gender.setType(String.class);
		request.addProperty(Gender);

		Email.setName("email");
		Email.setValue(data.get("email"));
		Email.setType(String.class);
		request.addProperty(Email);

		Firstname.setName("firstname");
		Firstname.setValue(data.get("firstname"));
		Firstname.setType(String.class);
		request.addProperty(Firstname);

		Lastname.setName("lastname");
		Lastname.setValue(data.get("lastname"));
		Lastname.setType(String.class);
		request.addProperty(Lastname);

		// Unlike the profile update, this call also sends pwd and identifies the user by mob
		// instead of hashcode.
		Pwd.setName("pwd");
		Pwd.setValue(data.get("pwd"));
		Pwd.setType(String.class);
		request.addProperty(Pwd);

		String ip = getLocalIpAddress();
		IpAddress.setName("IpAddr");
		IpAddress.setValue(ip);
		IpAddress.setType(String.class);
		request.addProperty(IpAddress);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
		envelope.dotNet = true;

		envelope.setOutputSoapObject(request);

		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

		// Starts at 0 so that only a completed Yes reply changes the result.
		String code = "0";
		try {
			androidHttpTransport.call(SOAP_ACTION + webMethName, envelope);
			SoapObject response = (SoapObject) envelope.getResponse();

			String success = (response.getProperty("success")).toString();

			if (success.equals("Yes")) {
				code = "1";
			} else {
				code = "0";
			}

		} catch (Exception ex) {
			code = "0";
		}

		return code;

	}

	/**
	 * Sends the token under the name token, not hashcode as the profile calls do, and returns the
	 * raw reply for the caller to walk. If the call or the cast throws, the stack trace is printed
	 * and null is returned, so callers must check for null.
	 */
	static SoapObject invokeGetAddressWS(String token, String webMethName) {

		SoapObject request = new SoapObject(NAMESPACE, webMethName);
		PropertyInfo Token = new PropertyInfo();

		Token.setName("token");
		Token.setValue(token);
		Token.setType(String.class);
		request.addProperty(Token);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
		envelope.dotNet = true;

		envelope.setOutputSoapObject(request);

		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

		SoapObject response = null;
		try {
			androidHttpTransport.call(SOAP_ACTION + webMethName, envelope);
			response = (SoapObject) envelope.getResponse();

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return response;

	}

	/**
	 * Sends a request with no properties, only the method name, and returns the raw reply, or null
	 * after any exception.
	 */
	static SoapObject invokeGetPricesWS(String webMethName) {

		SoapObject request = new SoapObject(NAMESPACE, webMethName);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
		envelope.dotNet = true;

		envelope.setOutputSoapObject(request);

		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

		SoapObject response = null;
		try {
			androidHttpTransport.call(SOAP_ACTION + webMethName, envelope);
			response = (SoapObject) envelope.getResponse();

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return response;

	}

	/**
	 * Same body as invokeGetPricesWS: an empty request whose only input is webMethName, so the
	 * service method that runs depends only on that argument.
	 */
	static SoapObject invokeGetOutletAddressWS(String webMethName) {

		SoapObject request = new SoapObject(NAMESPACE, webMethName);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
		envelope.dotNet = true;

		envelope.setOutputSoapObject(request);

		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

		SoapObject response = null;
		try {
			androidHttpTransport.call(SOAP_ACTION + webMethName, envelope);
			response = (SoapObject) envelope.getResponse();

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return response;

	}

	/**
	 * Identical in body to the two methods above; calling any of the three with the same
	 * webMethName sends the same request.
	 */
	static SoapObject invokeLundryGetPricesWS(String webMethName) {

		SoapObject request = new SoapObject(NAMESPACE, webMethName);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
		envelope.dotNet = true;

		envelope.setOutputSoapObject(request);

		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

		SoapObject response = null;
		try {
			androidHttpTransport.call(SOAP_ACTION + webMethName, envelope);
			response = (SoapObject) envelope.getResponse();

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return response;

	}

	/**
	 * Sends eight order values from data plus the device address and returns a string whose
	 * meaning depends on the path: the server's OrderId after a Yes reply, 1 after any other
	 * reply, 0 after an exception. For example a Yes reply with OrderId 42 returns 42, while a
	 * network error returns 0.
	 */
	static String invokeConfirmOrderWS(Map<String, String> data,
			String webMethName) {
		SoapObject request = new SoapObject(NAMESPACE, webMethName);
		PropertyInfo Token = new PropertyInfo();
		PropertyInfo Service = new PropertyInfo();
		PropertyInfo PickDate = new PropertyInfo();
		PropertyInfo PickTime = new PropertyInfo();
		PropertyInfo DeliverDate = new PropertyInfo();
		PropertyInfo DeliverTime = new PropertyInfo();
		PropertyInfo address_id = new PropertyInfo();
		PropertyInfo paymentMode = new PropertyInfo();
		PropertyInfo IpAddress = new PropertyInfo();

		// Each property name here must match what the service expects, including the capital S of
		// Service and the mixed case of pickDate and paymentMode.
		Token.setName("token");
		Token.setValue(data.get("token"));
		Token.setType(String.class);
		request.addProperty(Token);

		Service.setName("Service");
		Service.setValue(data.get("Service"));
		Service.setType(String.class);
		request.addProperty(Service);

		PickDate.setName("pickDate");
		PickDate.setValue(data.get("pickDate"));
		PickDate.setType(String.class);
		request.addProperty(PickDate);

		PickTime.setName("pickTime");
		PickTime.setValue(data.get("pickTime"));
		PickTime.setType(String.class);
		request.addProperty(PickTime);

		DeliverDate.setName("deliverDate");
		DeliverDate.setValue(data.get("deliverDate"));
		DeliverDate.setType(String.class);
		request.addProperty(DeliverDate);

		DeliverTime.setName("deliverTime");
		DeliverTime.setValue(data.get("deliverTime"));
		DeliverTime.setType(String.class);
		request.addProperty(DeliverTime);

		address_id.setName("address_id");
		address_id.setValue(data.get("address_id"));
		address_id.setType(String.class);
		request.addProperty(address_id);

		paymentMode.setName("paymentMode");
		paymentMode.setValue(data.get("paymentMode"));
		paymentMode.setType(String.class);
		request.addProperty(paymentMode);

		String ip = getLocalIpAddress();
		// This call sends the device address as ipaddress, whereas the other calls use IpAddr.
		IpAddress.setName("ipaddress");
		IpAddress.setValue(ip);
		IpAddress.setType(String.class);
		request.addProperty(IpAddress);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
		envelope.dotNet = true;

		envelope.setOutputSoapObject(request);

		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

		// Starts as 0, the same value the catch block sets.
		String OrderId = "0";
		try {
			androidHttpTransport.call(SOAP_ACTION + webMethName, envelope);
			SoapObject response = (SoapObject) envelope.getResponse();

			String success = (response.getProperty("success")).toString();

			if (success.equals("Yes")) {
				OrderId = (response.getProperty("OrderId")).toString();
			} else {
				OrderId = "1";
			}

		} catch (Exception ex) {
			OrderId = "0";
		}

		return OrderId;

	}

	/**
	 * Sends the token and five address fields from data and returns 1 after a Yes reply, 2 after
	 * any other reply and 0 when the call or a read throws. No device address is sent with this
	 * call.
	 */
	static String invokeAddAddressWS(Map<String, String> data,
			String webMethName) {
		SoapObject request = new SoapObject(NAMESPACE, webMethName);
		PropertyInfo Token = new PropertyInfo();
		PropertyInfo Address = new PropertyInfo();
		PropertyInfo Zip = new PropertyInfo();
		PropertyInfo City = new PropertyInfo();
		PropertyInfo State = new PropertyInfo();
		PropertyInfo Address_type = new PropertyInfo();

		Token.setName("token");
		Token.setValue(data.get("token"));
		Token.setType(String.class);
		request.addProperty(Token);

		Address.setName("address");
		Address.setValue(data.get("address"));
		Address.setType(String.class);
		request.addProperty(Address);

		Zip.setName("zip");
		Zip.setValue(data.get("zip"));
		Zip.setType(String.class);
		request.addProperty(Zip);

		City.setName("city");
		City.setValue(data.get("city"));
		City.setType(String.class);
		request.addProperty(City);

		State.setName("state");
		State.setValue(data.get("state"));
		State.setType(String.class);
		request.addProperty(State);

		Address_type.setName("address_type");
		Address_type.setValue(data.get("address_type"));
		Address_type.setType(String.class);
		request.addProperty(Address_type);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
		envelope.dotNet = true;

		envelope.setOutputSoapObject(request);

		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

		String message = "0";
		try {
			androidHttpTransport.call(SOAP_ACTION + webMethName, envelope);
			SoapObject response = (SoapObject) envelope.getResponse();

			String success = (response.getProperty("success")).toString();

			if (success.equals("Yes")) {
				message = "1";
			} else {
				message = "2";
			}

		} catch (Exception ex) {
			message = "0";
		}

		return message;
	}

	/**
	 * Sends the address fields keyed by addressId from data; unlike the add and delete calls no
	 * token is sent. Return codes match invokeAddAddressWS: 1, 2 or 0.
	 */
	static String invokeEditAddressWS(Map<String, String> data,
			String webMethName) {
		SoapObject request = new SoapObject(NAMESPACE, webMethName);
		PropertyInfo AddressId = new PropertyInfo();
		PropertyInfo Address = new PropertyInfo();
		PropertyInfo Zip = new PropertyInfo();
		PropertyInfo City = new PropertyInfo();
		PropertyInfo State = new PropertyInfo();
		PropertyInfo Address_type = new PropertyInfo();

		AddressId.setName("addressId");
		AddressId.setValue(data.get("addressId"));
		AddressId.setType(String.class);
		request.addProperty(AddressId);

		Address.setName("address");
		Address.setValue(data.get("address"));
		Address.setType(String.class);
		request.addProperty(Address);

		Zip.setName("zip");
		Zip.setValue(data.get("zip"));
		Zip.setType(String.class);
		request.addProperty(Zip);

		City.setName("city");
		City.setValue(data.get("city"));
		City.setType(String.class);
		request.addProperty(City);

		State.setName("state");
		State.setValue(data.get("state"));
		State.setType(String.class);
		request.addProperty(State);

		Address_type.setName("address_type");
		Address_type.setValue(data.get("address_type"));
		Address_type.setType(String.class);
		request.addProperty(Address_type);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
		envelope.dotNet = true;

		envelope.setOutputSoapObject(request);

		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

		String message = "0";
		try {
			androidHttpTransport.call(SOAP_ACTION + webMethName, envelope);
			SoapObject response = (SoapObject) envelope.getResponse();

			String success = (response.getProperty("success")).toString();

			if (success.equals("Yes")) {
				message = "1";
			} else {
				message = "2";
			}

		} catch (Exception ex) {
			message = "0";
		}

		return message;
	}

	/**
	 * Sends the token and address id and returns 1, 2 or 0 with the same meaning as the add and
	 * edit calls.
	 */
	static String invokeDeleteAddressWS(String token, String address_id,
			String webMethName) {
		SoapObject request = new SoapObject(NAMESPACE, webMethName);
		PropertyInfo Token = new PropertyInfo();
		PropertyInfo AddressId = new PropertyInfo();

		Token.setName("token");
		Token.setValue(token);
		Token.setType(String.class);
		request.addProperty(Token);

		AddressId.setName("addressId");
		AddressId.setValue(address_id);
		AddressId.setType(String.class);
		request.addProperty(AddressId);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
		envelope.dotNet = true;

		envelope.setOutputSoapObject(request);

		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

		String message = "0";
		try {
			androidHttpTransport.call(SOAP_ACTION + webMethName, envelope);
			SoapObject response = (SoapObject) envelope.getResponse();

			String success = (response.getProperty("success")).toString();

			if (success.equals("Yes")) {
				message = "1";
			} else {
				message = "2";
			}

		} catch (Exception ex) {
			message = "0";
		}

		return message;
	}

	// Returns the first non-loopback address of the device, or an empty string.
	private static String getLocalIpAddress() {
		// Stays empty unless a non-loopback address is found, so an empty string comes back when
		// the device lists none.
		String ip = "";
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					// IPv6 and link-local addresses are not skipped, so the first match may be an
					// IPv6 address in text form.
					if (!inetAddress.isLoopbackAddress()) {

						// Interfaces and addresses are taken in the order the system lists them,
						// so which address comes first depends on the device.
						ip = inetAddress.getHostAddress();

						return ip;
					}
				}
			}
		} catch (SocketException ex) {
		}
		// A SocketException from listing interfaces is swallowed and also ends here with the empty
		// string.
		return ip;
	}
	
	
}
