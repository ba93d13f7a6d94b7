/*
 * Builds the home screen: it copies the login token and user name from the hosting HomeActivity,
 * wires six link panels to login/logout, profile, offers, support, rate list and scheduling, and
 * runs a six-bullet image carousel. The token value "no" marks a logged-out user, and both the
 * login link's label and the profile link's behaviour branch on it. The carousel is a ViewFlipper
 * that advances every ten seconds on its own and also on horizontal flings. SwipeGestureDetector
 * recognises those flings from touch events forwarded by the flipper and the scroll view, and a
 * layout listener turns the displayed child index into a row of bullets.
 */
package com.zallator;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

public class MainFragment extends Fragment {

    /**
     * Minimum horizontal travel, in pixels between the down and up events, for a fling to count as
     * a swipe.
     */
    private static final int SWIPE_MIN_DISTANCE = 120;
    /**
     * Minimum horizontal fling speed, in pixels per second as reported by GestureDetector, for a
     * swipe to count.
     */
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;
    private final GestureDetector detector = new GestureDetector(getActivity(), new SwipeGestureDetector());
    private ViewFlipper mViewFlipper;
    private Context mContext;
    private Animation.AnimationListener mAnimationListener;
    int[] serviceState = {0, 0, 0, 0};
    /**
     * The literal "no" is the logged-out sentinel that each token check below compares against;
     * onCreateView overwrites it with the host's value.
     */
    String token = "no";
    String username = "To MyLaundry";
    TextView slide_bullet;
    ScrollView scroll_view;

@TargetApi(7)
public MainFragment() { } // Empty constructor required for fragment subclasses

@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    View rootView =  inflater.inflate(R.layout.fragment_main, container, false);

HomeActivity host =(HomeActivity)getActivity();
    // The token is copied once when the view is built, so a later reassignment on the host is not
    // seen until the view is recreated.
    token= host.token;
    username= host.username;
    TextView mActionBarTitle = host.customActionBar;
    mActionBarTitle.setText("Home");
    TextView log_inout = (TextView) rootView.findViewById(R.id.log_inout);
    if(token.equals("no")) {
        log_inout.setText("Login");
    }else {
        log_inout.setText("Logout");
    }

    slide_bullet= (TextView) rootView.findViewById(R.id.slide_bullet);
    LinearLayout logout_link = (LinearLayout) rootView.findViewById(R.id.logout_link);
    LinearLayout profile_link = (LinearLayout) rootView.findViewById(R.id.profile_link);
    LinearLayout offer_link = (LinearLayout) rootView.findViewById(R.id.offer_link);
    LinearLayout support_link = (LinearLayout) rootView.findViewById(R.id.support_link);
    LinearLayout rate_list_link = (LinearLayout) rootView.findViewById(R.id.rate_list_link);
    LinearLayout schedule_link = (LinearLayout) rootView.findViewById(R.id.schedule_link);
    logout_link.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(token.equals("no")) {
                Intent intente = new Intent(getActivity(), LoginActivity.class);
                startActivity(intente);
            }else{
                token="no";
                // Only the saved login name and password are removed from the private "prefs"
                // file; other entries stay.
                SharedPreferences sharedPreferences= getActivity().getSharedPreferences("prefs",Context.MODE_PRIVATE);
                sharedPreferences.edit().remove("LoginUsername").apply();
                sharedPreferences.edit().remove("LoginPassword").apply();
                // NEW_TASK together with CLEAR_TASK discards the existing activities, so
                // HomeActivity starts again in a fresh task.
                Intent ik=new Intent(getActivity(),HomeActivity.class);
                ik.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ik.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ik.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(ik);
            }
        }
    });

    profile_link.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(token.equals("no")) {
                Toast.makeText(getActivity(),"Login required",Toast.LENGTH_SHORT).show();
            }else {
                Intent inte = new Intent(getActivity(), ProfileActivity.class);
                // The profile screen receives the token under "login_id" and the user name under
                // "user".
                inte.putExtra("login_id", token);
                inte.putExtra("user", username);
                startActivity(inte);
            }
        }
    });

    offer_link.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Fragment fragment = new OfferFragment();
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            // Each fragment link replaces whatever sits in content_frame and records the
            // transaction on the back stack, so Back returns to this home fragment.
            ft.replace(R.id.content_frame, fragment);
            ft.addToBackStack("offer");
            ft.commit();
        }
    });

    support_link.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Fragment fragment = new SupportFragment();
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.content_frame, fragment);
            ft.addToBackStack("add_support");
            ft.commit();
        }
    });

    rate_list_link.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(),RateList.class);
            startActivity(intent);
        }
    });

    schedule_link.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Fragment fragment = new HomeFragment();
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.content_frame, fragment );
            ft.addToBackStack("Addschedule");
            ft.commit();
        }
    });

    mContext = getActivity();
    mViewFlipper = (ViewFlipper) rootView.findViewById(R.id.view_flipper);
    scroll_view= (ScrollView) rootView.findViewById(R.id.scroll_view);
    LinearLayout linear_scroll= (LinearLayout) rootView.findViewById(R.id.linear_scroll);

    mViewFlipper.setOnTouchListener(new View.OnTouchListener() {
        public boolean onTouch(View view, MotionEvent event) {
            // The detector's result is ignored and true is returned, so the flipper consumes every
            // event, including the initial down, and the detector sees the whole gesture it needs
            // to recognise a fling.
            detector.onTouchEvent(event);
            return true;
        }
    });
    scroll_view.setOnTouchListener(new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            // Returning the detector's answer leaves unconsumed events to the scroll view, so
            // vertical scrolling keeps working while horizontal flings still change slides.
            return detector.onTouchEvent(event);
        }
    });
    mViewFlipper.setAutoStart(true);
    // 10000 ms, so automatic flipping shows a new slide every ten seconds.
    mViewFlipper.setFlipInterval(10000);
    mViewFlipper.startFlipping();
    mViewFlipper.setInAnimation(AnimationUtils.loadAnimation(mContext, R.anim.right_in));
    mViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(mContext, R.anim.right_out));
    mViewFlipper.getInAnimation().setAnimationListener(mAnimationListener);
    // Moves from child 0 to child 1 straight away, so the carousel opens on the child that the
    // indicator maps to the first bullet.
    mViewFlipper.showNext();
    // Update the slide indicator whenever the displayed child changes
    mViewFlipper.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // Children 1 to 5 light bullets one to five, and any other index, including child 0,
            // lights the sixth; for example, child 3 gives "○ ○ ● ○ ○ ○" and child 0 the last
            // bullet.
            int position = mViewFlipper.getDisplayedChild();
            if(position==1){
                slide_bullet.setText("● ○ ○ ○ ○ ○");
            }else if(position==2){
                slide_bullet.setText("○ ● ○ ○ ○ ○");
            }else if(position==3){
                slide_bullet.setText("○ ○ ● ○ ○ ○");
            }else if(position==4){
                slide_bullet.setText("○ ○ ○ ● ○ ○");
            }else if(position==5){
                slide_bullet.setText("○ ○ ○ ○ ● ○");
            }else{
                slide_bullet.setText("○ ○ ○ ○ ○ ●");
            }

        }
    });

    mAnimationListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationRepeat(Animation arg0) {

        }

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {

        }

    };
    return rootView;
}
    class SwipeGestureDetector extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // A swipe needs more than 120 px of horizontal travel and more than 200 px/s of
            // horizontal speed. For example, a fling from x=400 to x=250 at 500 px/s travels 150
            // px leftwards and shows the next slide, while one that travels only 100 px returns
            // false.
            try {

                // right to left swipe .. go to next
                if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {

                    // Switching to the left animations also changes how later automatic flips
                    // animate, because the flipper keeps the last pair set until a rightward swipe
                    // restores right_in and right_out.
                    mViewFlipper.setInAnimation(AnimationUtils.loadAnimation(mContext, R.anim.left_in));
                    mViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(mContext, R.anim.left_out));

                    mViewFlipper.getInAnimation().setAnimationListener(mAnimationListener);
                    mViewFlipper.showNext();
                    return true;
                }
                // left to right swipe .. go to previous
                else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {

                    mViewFlipper.setInAnimation(AnimationUtils.loadAnimation(mContext, R.anim.right_in));
                    mViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(mContext, R.anim.right_out));

                    mViewFlipper.getInAnimation().setAnimationListener(mAnimationListener);
                    mViewFlipper.showPrevious();
                    return true;
                }
                else
                {
                    // Vertical flings, and short or slow horizontal ones, are reported as
                    // unhandled.
                    return false;
                }
            } catch (Exception e) {
                // Any exception while reading the events or changing slides is printed, and the
                // fling is reported as unhandled.
                e.printStackTrace();
            }
            return false;
        }
    }


}
