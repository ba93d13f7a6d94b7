/*
 * Runs a three-step sign-up inside one activity by swapping layouts: mobile number entry, a
 * 4-character OTP entry, then a profile form. Each step's button first checks for an active
 * network, then shows a progress dialog held in pd and starts an AsyncTask. The task's background
 * step calls WebService, and its onPostExecute dismisses pd and uses the returned code to pick the
 * next screen or an alert. The fields MobileNo, OtpCode and save_arr carry input from the click
 * handlers to the tasks, so each is assigned before its task is executed. The send-OTP reply can
 * lead to OTP entry, straight to the form, or to LoginActivity.
 */
package com.zallator;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class RegisterActivity extends AppCompatActivity {

    /**
     * Profile values read from the form on every register click; they are overwritten on each
     * click and checked only inside that handler.
     */
    String StateVal,CityVal,GenderVal,FirstName,LastName,EmailId,Password,ConfirmPassword,Address,ZipCode;
    /**
     * Built fresh on each valid register click and then read by Aws_call_Register on its
     * background thread.
     */
    Map<String, String> save_arr;
    Button send_otp,resend_otp,verify_code,btn_register;
    /**
     * One dialog field shared by every task: each click assigns a new dialog here, and the task
     * started by that click dismisses whatever pd holds when its reply arrives.
     */
    ProgressDialog pd;
    /**
     * MobileNo is set only on the first screen and is reused by resend, verify and register;
     * OtpCode is set on each verify click.
     */
    String MobileNo,OtpCode;
    /**
     * Looked up on the OTP layout under the same id, txt_mobile_otp, that the mobile-number field
     * uses on the first layout.
     */
    EditText TxtMobileOtp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flow always starts at the mobile-number screen; the later screens are reached only
        // from task replies.
        mobile_no();
    }

    /*<---------Get New Registration ---------->*/

    public void mobile_no(){
        // Each screen method calls setContentView, which replaces the whole view tree, so views
        // found on an earlier screen are no longer shown.
        setContentView(R.layout.registration_mobile);
        send_otp = (Button) findViewById(R.id.send_code_otp);
        final EditText mobile_no = (EditText) findViewById(R.id.txt_mobile_otp);

        send_otp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Boolean checkinternet = isNetworkConnected();
                if(checkinternet == true){
                    MobileNo = mobile_no.getText().toString();
                    // Only the length is checked here, and it must be exactly 10 characters; 9 or
                    // 11 characters set the field error and send no request.
                    if(MobileNo.length() == 10){
                        pd = new ProgressDialog(RegisterActivity.this);
                        pd.setMessage("Loading...");
                        pd.show();

                        // A new task object is made on each click because an AsyncTask instance
                        // can be executed only once.
                        Aws_call_get_otp task= new Aws_call_get_otp();
                        task.execute();
                    } else {
                        mobile_no.setError("Enter correct mobile no.");
                    }
                } else {
                    // The OK button has no action of its own; the alert closes on the click, and
                    // the user stays on the same screen to try again.
                    AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(RegisterActivity.this);
                    dlgAlert .setMessage("Check your internet connection");
                    dlgAlert .setTitle("Internet Connection");
                    dlgAlert .setCancelable(false);
                    dlgAlert .setPositiveButton("OK",new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    dlgAlert.create().show();
                }
            }

        });
    }


    /**
     * Shown when the send-OTP reply has code "1", including after a resend, so the OTP field
     * starts empty each time.
     */
    public void verify_no_otp(){
        setContentView(R.layout.registration_otp);
        verify_code=(Button)findViewById(R.id.btn_verify_code);
        resend_otp=(Button)findViewById(R.id.resend_otp);
        TxtMobileOtp = (EditText) findViewById(R.id.txt_mobile_otp);

        verify_code.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Boolean checkinternet = isNetworkConnected();
                if (checkinternet == true) {
                    OtpCode = TxtMobileOtp.getText().toString();
                    // The OTP must be exactly 4 characters before the ValidateOTP request is sent.
                    if(OtpCode.length() == 4){
                        pd = new ProgressDialog(RegisterActivity.this);
                        pd.setMessage("Loading...");
                        pd.show();

                        Aws_call_verify_otp task = new Aws_call_verify_otp();
                        task.execute();
                    } else {
                        TxtMobileOtp.setError("Enter Correct Otp");
                    }
                }else {
                    AlertDialog.Builder dlgAlert = new AlertDialog.Builder(RegisterActivity.this);
                    dlgAlert.setMessage("Check your internet connection");
                    dlgAlert.setTitle("Internet Connection");
                    dlgAlert.setCancelable(false);
                    dlgAlert.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    dlgAlert.create().show();
                }
            }
        });

        // Resend does not read any field; it sends the MobileNo kept from the first screen, and
        // its reply goes through the same code routing as the first send.
        resend_otp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Boolean checkinternet = isNetworkConnected();
                if (checkinternet == true) {
                        pd = new ProgressDialog(RegisterActivity.this);
                        pd.setMessage("Loading...");
                        pd.show();

                        Aws_call_get_otp task = new Aws_call_get_otp();
                        task.execute();

                } else {
                    AlertDialog.Builder dlgAlert = new AlertDialog.Builder(RegisterActivity.this);
                    dlgAlert.setMessage("Check your internet connection");
                    dlgAlert.setTitle("Internet Connection");
                    dlgAlert.setCancelable(false);
                    dlgAlert.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    dlgAlert.create().show();
                }
            }
        });
    }

    /**
     * Builds the profile form; it is reached after a code "1" from OTP validation, or after a code
     * "2" from the send-OTP reply once its alert is confirmed.
     */
    public void registration(){
        setContentView(R.layout.registration_layout);
        //registration
        btn_register=(Button)findViewById(R.id.btn_register);

        //spinners
        String [] stateSpinner=new String[]{
                "Select State",
                "Uttar Pradesh"
        };
        final Spinner state_dropdown = (Spinner)findViewById(R.id.txt_state);
        // Index 0 of each spinner array is a placeholder prompt, and validation compares the
        // selected text against that exact string.
        ArrayAdapter<String> state_dropdown_type = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, stateSpinner);
        state_dropdown_type.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
        state_dropdown.setAdapter(state_dropdown_type);

        String [] citySpinner=new String[]{
                "Select City",
                "Lucknow",
                "Ghaziabad",
                "Noida"
        };
        final Spinner city_dropdown = (Spinner)findViewById(R.id.txt_city);
        ArrayAdapter<String> city_dropdown_type = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, citySpinner);
        city_dropdown_type.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
        city_dropdown.setAdapter(city_dropdown_type);

        String [] genderSpinner=new String[]{
                "Select Gender",
                "Male",
                "Female"
        };
        final Spinner gender_dropdown = (Spinner)findViewById(R.id.txt_gender);
        ArrayAdapter<String> gender_dropdown_type = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, genderSpinner);
        gender_dropdown_type.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
        gender_dropdown.setAdapter(gender_dropdown_type);

        final EditText Txt_FirstName = (EditText) findViewById(R.id.txt_firstname);
        final EditText Txt_LastName = (EditText) findViewById(R.id.txt_lastname);
        final EditText Txt_EmailId = (EditText) findViewById(R.id.txt_email_id);
        final EditText Txt_Password = (EditText) findViewById(R.id.txt_pass);
        final EditText Txt_ConfPassword = (EditText) findViewById(R.id.txt_conf_pass);
        final EditText Txt_Address = (EditText) findViewById(R.id.txt_address);
        final EditText Txt_zipcode = (EditText) findViewById(R.id.txt_zipcode);

        /*Button for sign up*/
        btn_register.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Boolean checkinternet = isNetworkConnected();
                if (checkinternet == true) {

                    // All ten values are read before any check, so every field error can be set in
                    // a single pass.
                    StateVal=state_dropdown.getSelectedItem().toString();
                    CityVal=city_dropdown.getSelectedItem().toString();
                    GenderVal=gender_dropdown.getSelectedItem().toString();
                    FirstName=Txt_FirstName.getText().toString();
                    LastName=Txt_LastName.getText().toString();
                    EmailId=Txt_EmailId.getText().toString();
                    Password=Txt_Password.getText().toString();
                    ConfirmPassword=Txt_ConfPassword.getText().toString();
                    Address=Txt_Address.getText().toString();
                    ZipCode=Txt_zipcode.getText().toString();

                    boolean isValid = isValidEmail(EmailId);

                    // If any rule fails, no request is sent and each failing field gets its own
                    // error; otherwise the map is built and sent.
                    if(FirstName.length() == 0 || LastName.length() == 0 || EmailId.length() == 0 || isValid == false || Password.length() == 0 || ConfirmPassword.length() == 0 || !(Password.equals(ConfirmPassword)) || Address.length() == 0 || ZipCode.length() != 6 || StateVal.equals("Select State") || CityVal.equals("Select City") || GenderVal.equals("Select Gender") ){
                        if(FirstName.length() == 0){
                            Txt_FirstName.setError("First Name is required");
                        }
                        if(LastName.length() == 0){
                            Txt_LastName.setError("Last Name is required");
                        }
                        if(EmailId.length() == 0 ){
                            Txt_EmailId.setError("Email Id is required");
                        }
                        // An empty email also fails the pattern, so "not valid" replaces the
                        // "required" message set just above, because setError keeps only the last
                        // message.
                        if(isValid == false){
                            Txt_EmailId.setError("Email Id is not valid");
                        }
                        if(Address.length() == 0 ){
                            Txt_Address.setError("Address is required");
                        }
                        if(ZipCode.length() == 0){
                            Txt_zipcode.setError("Zip Code is required");
                        }
                        // Same overwrite for zip: an empty zip has length 0, not 6, so "Enter
                        // correct Zip Code" wins; a 5-character value such as "22601" gets only
                        // this message.
                        if(ZipCode.length() != 6){
                            Txt_zipcode.setError("Enter correct Zip Code");
                        }
                        if(Password.length() == 0){
                            Txt_Password.setError("Password Required");
                        }
                        // The else-if keeps an empty confirm field from also getting the mismatch
                        // message.
                        if(ConfirmPassword.length() == 0){
                            Txt_ConfPassword.setError("Confirm Password Required");
                        } else if(!(Password.equals(ConfirmPassword))){
                            Txt_ConfPassword.setError("Confirm Password not match with Password");
                        }
                        // getChildAt(0) is the spinner's displayed selection view, a TextView from
                        // simple_spinner_item, so the error icon appears on the shown placeholder
                        // text.
                        if(StateVal.equals("Select State")){
                            ((TextView)state_dropdown.getChildAt(0)).setError("Select State");
                        }
                        if(CityVal.equals("Select City")){
                            ((TextView)city_dropdown.getChildAt(0)).setError("Select City");
                        }
                        if(GenderVal.equals("Select Gender")){
                            ((TextView)gender_dropdown.getChildAt(0)).setError("Select Gender");
                        }
                    } else {
                        // The mobile number is not put in the map; it is passed to WebService as a
                        // separate argument, and the confirm password is not sent.
                        save_arr = new HashMap<String, String>();
                        save_arr.put("address", Address);
                        save_arr.put("zip", ZipCode);
                        save_arr.put("city", CityVal);
                        save_arr.put("state", StateVal);
                        save_arr.put("gender", GenderVal);
                        save_arr.put("email", EmailId);
                        save_arr.put("firstname", FirstName);
                        save_arr.put("lastname", LastName);

                        save_arr.put("pwd", Password);

                        pd = new ProgressDialog(RegisterActivity.this);
                        pd.setMessage("Loading...");
                        pd.show();

                        Aws_call_Register task = new Aws_call_Register();
                        task.execute();
                    }
                } else {
                    AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(RegisterActivity.this);
                    dlgAlert .setMessage("Check your internet connection");
                    dlgAlert .setTitle("Internet Connection");
                    dlgAlert .setCancelable(false);
                    dlgAlert .setPositiveButton("OK",new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    dlgAlert.create().show();
                }
            }
        });
    }

    /**
     * Sends the mobile number and profile map; only the exact reply "1" counts as success, and
     * every other reply shows a generic error and leaves the form in place.
     */
    private class Aws_call_Register extends AsyncTask<String, Void, Void> {
        String message;
        @Override
        protected Void doInBackground(String... params) {
            // Runs off the main thread, so it reads MobileNo and save_arr as they stood when the
            // task started, and it touches no views.
            message= WebService.invokeRegistryWS(MobileNo, save_arr, "Register");
            return null;
        }
        protected void onPostExecute(Void result) {
            pd.dismiss();
            if (message.equals("1")) {
                AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(RegisterActivity.this);
                dlgAlert .setMessage("Successfully Sign up. Please continue to Login.");
                dlgAlert .setTitle("Sign up");
                dlgAlert .setCancelable(false);
                dlgAlert .setPositiveButton("Ok",new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which){
                        // OK opens LoginActivity; this activity is not finished here, so it stays
                        // on the back stack.
                        Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
                        startActivity(intent);
                    }
                });
                dlgAlert.create().show();
            } else {
                AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(RegisterActivity.this);
                dlgAlert .setMessage("Error, Try again");
                dlgAlert .setTitle("Sign up");
                dlgAlert .setCancelable(false);
                dlgAlert .setPositiveButton("Ok",new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                dlgAlert.create().show();
            }
        }
    }


    /**
     * Validates the entered OTP. Code "0" shows a fixed error, code "1" opens the profile form,
     * and any other code shows the server's "message" value.
     */
    private class Aws_call_verify_otp extends AsyncTask<String, Void, Void>{
        Map<String, String> data;
        @Override
        protected Void doInBackground(String... params) {
            // The map keys "code" and "message" come from WebService and are read in
            // onPostExecute.
            data = WebService.invokeValidateOTPWS(MobileNo, OtpCode, "ValidateOTP");
            return null;
        }
        protected void onPostExecute(Void result) {
            pd.dismiss();
            if(data.get("code").equals("0")){
                AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(RegisterActivity.this);
                dlgAlert .setMessage("Error");
                dlgAlert .setTitle("Sign up");
                dlgAlert .setCancelable(false);
                dlgAlert .setPositiveButton("Ok",new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                dlgAlert.create().show();
            } else if(data.get("code").equals("1")){
                registration();
            } else {
                AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(RegisterActivity.this);
                dlgAlert .setMessage(data.get("message"));
                dlgAlert .setTitle("Sign up");
                dlgAlert .setCancelable(false);
                dlgAlert .setPositiveButton("Ok",new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                dlgAlert.create().show();
            }
        }
    }

    /**
     * Requests an OTP for MobileNo and routes on the reply code: "1" opens OTP entry, "2" goes to
     * the form after an alert, "3" goes to login after an alert, and "0" or any other code only
     * dismisses the progress dialog.
     */
    private class Aws_call_get_otp extends AsyncTask<String, Void, Void> {
        Map<String, String> data;
        @Override
        protected Void doInBackground(String... params) {
            data=WebService.invokeOtpWS(MobileNo, "SendOTP");
            return null;
        }
        protected void onPostExecute(Void result) {
            pd.dismiss();
            // With code "0" the progress dialog is dismissed and the user stays on the current
            // screen without any message.
            if(data.get("code").equals("0")){

            } else if(data.get("code").equals("3")){
                // Code "3" shows the server message, and its OK opens LoginActivity instead of
                // continuing sign-up.
                AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(RegisterActivity.this);
                dlgAlert .setMessage(data.get("message"));
                dlgAlert .setTitle("Sign up");
                dlgAlert .setCancelable(false);
                dlgAlert .setPositiveButton("Ok",new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which){
                        Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
                        startActivity(intent);
                    }
                });
                dlgAlert.create().show();
            } else if (data.get("code").equals("2")){
                // Code "2" skips OTP entry: after the server message, OK goes straight to the
                // profile form.
                AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(RegisterActivity.this);
                dlgAlert .setMessage(data.get("message"));
                dlgAlert .setTitle("Sign up");
                dlgAlert .setCancelable(false);
                dlgAlert .setPositiveButton("Ok",new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        registration();
                    }
                });
                dlgAlert.create().show();
            } else if (data.get("code").equals("1")){
                verify_no_otp();
            }
        }
    }


    /**
     * Returns true when the system reports an active network; this checks only that a network
     * exists, not that the server can be reached.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        return cm.getActiveNetworkInfo() != null;
    }

    /*<---------- Hide Keyboard when touch outside of the EditText ----------------->*/

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Hides the soft keyboard when a touch ends or moves outside the focused EditText, but
        // only when an EditText has focus and it is not a WebView input class.
        View view = getCurrentFocus();
        if (view != null
                && (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_MOVE)
                && view instanceof EditText
                && !view.getClass().getName().startsWith("android.webkit.")) {
            int scrcoords[] = new int[2];
            view.getLocationOnScreen(scrcoords);
            // Converts the raw screen touch into the view's parent coordinates so it can be
            // compared with getLeft/getRight. For example, with the view at screen x 100, left 20
            // and right 220, a raw x of 350 gives 350 + 20 − 100 = 270, which is greater than 220,
            // so the keyboard is hidden.
            float x = ev.getRawX() + view.getLeft() - scrcoords[0];
            float y = ev.getRawY() + view.getTop() - scrcoords[1];
            if (x < view.getLeft() || x > view.getRight() || y < view.getTop()
                    || y > view.getBottom())
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(
                                getWindow().getDecorView().getApplicationWindowToken(),
                                0);
        }
        // The event is always passed on, so hiding the keyboard never consumes the touch.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * method is used for checking valid email id format.
     *
     * @param target
     * @return boolean true for valid false for invalid
     */
    public final static boolean isValidEmail(CharSequence target) {
        // A null input returns false before the pattern runs; an empty string reaches the matcher
        // and does not match.
        if (target == null) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

}
