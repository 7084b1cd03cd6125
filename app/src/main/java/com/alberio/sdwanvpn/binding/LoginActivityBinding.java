/*
 * Wraps the views of the login_activity layout in one object with a typed field for each, so
 * screen code can reach them without repeated id lookups. The inflate overloads build the view
 * tree and pass its root to bind. bind looks up each id in a fixed order and builds the object
 * through the private constructor. A missing required view ends the lookup with an exception
 * naming that id, while the three guidelines may be absent and are left null. The root must be a
 * ConstraintLayout, and it is stored both as the root and as contentLayout.
 */
package com.alberio.sdwanvpn.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.ui.view.ScrollConstrainLayout;
import com.alberio.sdwanvpn.ui.view.SkinButton;
import com.alberio.sdwanvpn.ui.view.SkinEditText;
import com.alberio.sdwanvpn.ui.view.SkinTextView;

/**
 * Fields are final and set once by the private constructor, so instances come only from bind or
 * inflate and never change which views they point to.
 */
public final class LoginActivityBinding implements androidx.viewbinding.ViewBinding {
  /**
   * The same object as contentLayout, because bind passes the cast root view for both constructor
   * arguments.
   */
  @androidx.annotation.NonNull
  private final ConstraintLayout rootView;

  @androidx.annotation.NonNull
  public final SkinButton loginButton;

  @androidx.annotation.NonNull
  public final SkinButton ssoLoginButton;

  /**
   * A nested binding rather than a view, built by calling ConnectingFrameBinding.bind on the view
   * found under the connecting id.
   */
  @androidx.annotation.NonNull
  public final ConnectingFrameBinding connecting;

  /**
   * Looked up under the constraintLayout id, not under an id matching this field's name.
   */
  @androidx.annotation.NonNull
  public final ScrollConstrainLayout scrollLayout;

  @androidx.annotation.NonNull
  public final CardView cardView;

  @androidx.annotation.NonNull
  public final SkinEditText corporateCodeInput;

  @androidx.annotation.NonNull
  public final SkinEditText passwordInput;

  @androidx.annotation.NonNull
  public final SkinEditText usernameInput;

  /**
   * May be null when the layout lacks the guide_line id, since bind does not check it; callers
   * must test before use.
   */
  @androidx.annotation.Nullable
  public final Guideline guideLine;

  /**
   * Bound from the guide_line_1 id, while guideLine2 below is bound from guide_line1; the field
   * names do not follow the id spelling.
   */
  @androidx.annotation.Nullable
  public final Guideline guideLine1;

  @androidx.annotation.Nullable
  public final Guideline guideLine2;

  @androidx.annotation.NonNull
  public final ImageView checkIcon;

  @androidx.annotation.NonNull
  public final ImageView seeIcon;

  @androidx.annotation.NonNull
  public final ImageView privacyCheckIcon;

  @androidx.annotation.NonNull
  public final ImageView autoLoginIcon;

  @androidx.annotation.NonNull
  public final ImageView corporateIcon;

  @androidx.annotation.NonNull
  public final ImageView loginBackground;

  @androidx.annotation.NonNull
  public final ImageView usernameIcon;

  @androidx.annotation.NonNull
  public final LinearLayout companyLayout;

  @androidx.annotation.NonNull
  public final LinearLayout passwordLayout;

  @androidx.annotation.NonNull
  public final LinearLayout usernameLayout;

  /**
   * Not found by id: bind casts the root view itself to ConstraintLayout and stores it here.
   */
  @androidx.annotation.NonNull
  public final ConstraintLayout contentLayout;

  @androidx.annotation.NonNull
  public final Space space;

  /**
   * Bound from the generic textView id.
   */
  @androidx.annotation.NonNull
  public final TextView loginText;

  @androidx.annotation.NonNull
  public final SkinTextView autoLoginText;

  @androidx.annotation.NonNull
  public final SkinTextView checkText;

  @androidx.annotation.NonNull
  public final TextView companyHint;

  @androidx.annotation.NonNull
  public final TextView forgetPassword;

  @androidx.annotation.NonNull
  public final TextView moreLoginMethods;

  @androidx.annotation.NonNull
  public final TextView passwordHint;

  @androidx.annotation.NonNull
  public final SkinTextView privacyCheckText;

  @androidx.annotation.NonNull
  public final TextView usernameHint;

  /**
   * Only bind calls this, passing every view in the same order as the parameters; reordering
   * either side would put views in the wrong fields wherever two neighbouring parameters share a
   * type.
   */
  private LoginActivityBinding(@androidx.annotation.NonNull ConstraintLayout rootView,
      @androidx.annotation.NonNull SkinButton loginButton,
      @androidx.annotation.NonNull SkinButton ssoLoginButton,
      @androidx.annotation.NonNull ConnectingFrameBinding connecting,
      @androidx.annotation.NonNull ScrollConstrainLayout scrollLayout,
      @androidx.annotation.NonNull CardView cardView,
      @androidx.annotation.NonNull SkinEditText corporateCodeInput,
      @androidx.annotation.NonNull SkinEditText passwordInput,
      @androidx.annotation.NonNull SkinEditText usernameInput, @androidx.annotation.Nullable Guideline guideLine,
      @androidx.annotation.Nullable Guideline guideLine1, @androidx.annotation.Nullable Guideline guideLine2,
      @androidx.annotation.NonNull ImageView checkIcon, @androidx.annotation.NonNull ImageView seeIcon,
      @androidx.annotation.NonNull ImageView privacyCheckIcon,
      @androidx.annotation.NonNull ImageView autoLoginIcon,
      @androidx.annotation.NonNull ImageView corporateIcon,
      @androidx.annotation.NonNull ImageView loginBackground,
      @androidx.annotation.NonNull ImageView usernameIcon,
      @androidx.annotation.NonNull LinearLayout companyLayout,
      @androidx.annotation.NonNull LinearLayout passwordLayout,
      @androidx.annotation.NonNull LinearLayout usernameLayout,
      @androidx.annotation.NonNull ConstraintLayout contentLayout, @androidx.annotation.NonNull Space space,
      @androidx.annotation.NonNull TextView loginText,
      @androidx.annotation.NonNull SkinTextView autoLoginText,
      @androidx.annotation.NonNull SkinTextView checkText, @androidx.annotation.NonNull TextView companyHint,
      @androidx.annotation.NonNull TextView forgetPassword,
      @androidx.annotation.NonNull TextView moreLoginMethods,
      @androidx.annotation.NonNull TextView passwordHint,
      @androidx.annotation.NonNull SkinTextView privacyCheckText,
      @androidx.annotation.NonNull TextView usernameHint) {
    this.rootView = rootView;
    this.loginButton = loginButton;
    this.ssoLoginButton = ssoLoginButton;
    this.connecting = connecting;
    this.scrollLayout = scrollLayout;
    this.cardView = cardView;
    this.corporateCodeInput = corporateCodeInput;
    this.passwordInput = passwordInput;
    this.usernameInput = usernameInput;
    this.guideLine = guideLine;
    this.guideLine1 = guideLine1;
    this.guideLine2 = guideLine2;
    this.checkIcon = checkIcon;
    this.seeIcon = seeIcon;
    this.privacyCheckIcon = privacyCheckIcon;
    this.autoLoginIcon = autoLoginIcon;
    this.corporateIcon = corporateIcon;
    this.loginBackground = loginBackground;
    this.usernameIcon = usernameIcon;
    this.companyLayout = companyLayout;
    this.passwordLayout = passwordLayout;
    this.usernameLayout = usernameLayout;
    this.contentLayout = contentLayout;
    this.space = space;
    this.loginText = loginText;
    this.autoLoginText = autoLoginText;
    this.checkText = checkText;
    this.companyHint = companyHint;
    this.forgetPassword = forgetPassword;
    this.moreLoginMethods = moreLoginMethods;
    this.passwordHint = passwordHint;
    this.privacyCheckText = privacyCheckText;
    this.usernameHint = usernameHint;
  }

  /**
   * Returns the inflated layout root, the view an activity or parent adds to its hierarchy.
   */
  @Override
  @androidx.annotation.NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the root gets no layout params from a parent
   * container.
   */
  @androidx.annotation.NonNull
  public static LoginActivityBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because addView is called on it
   * directly.
   */
  @androidx.annotation.NonNull
  public static LoginActivityBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false makes the inflater return the layout's own root rather
    // than the parent, which bind needs; attaching is then done by hand just below.
    View root = inflater.inflate(R.layout.login_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Every inflate path ends here, so the same required-view checks run whether the caller
    // inflated or supplied a view.
    return bind(root);
  }

  /**
   * Searches the whole tree under rootView for each id; fields are filled from whatever views
   * carry those ids, wherever they sit in the tree.
   */
  @androidx.annotation.NonNull
  public static LoginActivityBinding bind(@androidx.annotation.NonNull View rootView) {
    // A missing required view breaks out to the exception below with its id;
    // the guidelines are optional and may be null.
    int id;
    // Each failed lookup breaks out of this labelled block, skipping the return and landing on the
    // error code after it. Because id is assigned just before each lookup, it always holds the id
    // that failed.
    missingId: {
      id = R.id.btn_login;
      SkinButton loginButton = rootView.findViewById(id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.btn_sso_login;
      SkinButton ssoLoginButton = rootView.findViewById(id);
      if (ssoLoginButton == null) {
        break missingId;
      }

      id = R.id.connecting;
      // Found as a plain View because only its nested binding is kept, not the view itself.
      View connecting = rootView.findViewById(id);
      if (connecting == null) {
        break missingId;
      }
      // Wrapping happens only after the null check, so the nested bind never receives null from
      // this method.
      ConnectingFrameBinding binding_connecting = ConnectingFrameBinding.bind(connecting);

      id = R.id.constraintLayout;
      ScrollConstrainLayout scrollLayout = rootView.findViewById(id);
      if (scrollLayout == null) {
        break missingId;
      }

      id = R.id.cv;
      CardView cardView = rootView.findViewById(id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.et_corporate_code;
      SkinEditText corporateCodeInput = rootView.findViewById(id);
      if (corporateCodeInput == null) {
        break missingId;
      }

      id = R.id.et_password;
      SkinEditText passwordInput = rootView.findViewById(id);
      if (passwordInput == null) {
        break missingId;
      }

      id = R.id.et_username;
      SkinEditText usernameInput = rootView.findViewById(id);
      if (usernameInput == null) {
        break missingId;
      }

      // The three guideline lookups have no null check. Although id is updated here, a missing
      // guideline cannot reach the error path; the next required lookup overwrites id first.
      id = R.id.guide_line;
      Guideline guideLine = rootView.findViewById(id);

      id = R.id.guide_line_1;
      Guideline guideLine1 = rootView.findViewById(id);

      id = R.id.guide_line1;
      Guideline guideLine2 = rootView.findViewById(id);

      id = R.id.img_ic_check;
      ImageView checkIcon = rootView.findViewById(id);
      if (checkIcon == null) {
        break missingId;
      }

      id = R.id.img_ic_see;
      ImageView seeIcon = rootView.findViewById(id);
      if (seeIcon == null) {
        break missingId;
      }

      id = R.id.img_privacy_check;
      ImageView privacyCheckIcon = rootView.findViewById(id);
      if (privacyCheckIcon == null) {
        break missingId;
      }

      id = R.id.iv_auto_login;
      ImageView autoLoginIcon = rootView.findViewById(id);
      if (autoLoginIcon == null) {
        break missingId;
      }

      id = R.id.iv_corporate;
      ImageView corporateIcon = rootView.findViewById(id);
      if (corporateIcon == null) {
        break missingId;
      }

      id = R.id.iv_login_background;
      ImageView loginBackground = rootView.findViewById(id);
      if (loginBackground == null) {
        break missingId;
      }

      id = R.id.iv_username;
      ImageView usernameIcon = rootView.findViewById(id);
      if (usernameIcon == null) {
        break missingId;
      }

      id = R.id.ll_company;
      LinearLayout companyLayout = rootView.findViewById(id);
      if (companyLayout == null) {
        break missingId;
      }

      id = R.id.ll_password;
      LinearLayout passwordLayout = rootView.findViewById(id);
      if (passwordLayout == null) {
        break missingId;
      }

      id = R.id.ll_username;
      LinearLayout usernameLayout = rootView.findViewById(id);
      if (usernameLayout == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout fails here with a ClassCastException rather than the
      // missing-view message, even if all required ids are present.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.space;
      Space space = rootView.findViewById(id);
      if (space == null) {
        break missingId;
      }

      // After this lookup, the remaining checks cover the text views; any of them missing still
      // aborts the whole bind, so no partly built binding is ever returned.
      id = R.id.textView;
      TextView loginText = rootView.findViewById(id);
      if (loginText == null) {
        break missingId;
      }

      id = R.id.tv_auto_login;
      SkinTextView autoLoginText = rootView.findViewById(id);
      if (autoLoginText == null) {
        break missingId;
      }

      id = R.id.tv_check;
      SkinTextView checkText = rootView.findViewById(id);
      if (checkText == null) {
        break missingId;
      }

      id = R.id.tv_company_hint;
      TextView companyHint = rootView.findViewById(id);
      if (companyHint == null) {
        break missingId;
      }

      id = R.id.tv_forget;
      TextView forgetPassword = rootView.findViewById(id);
      if (forgetPassword == null) {
        break missingId;
      }

      id = R.id.tv_more_login_methods;
      TextView moreLoginMethods = rootView.findViewById(id);
      if (moreLoginMethods == null) {
        break missingId;
      }

      id = R.id.tv_pass_hint;
      TextView passwordHint = rootView.findViewById(id);
      if (passwordHint == null) {
        break missingId;
      }

      id = R.id.tv_privacy_check;
      SkinTextView privacyCheckText = rootView.findViewById(id);
      if (privacyCheckText == null) {
        break missingId;
      }

      id = R.id.tv_username_hint;
      TextView usernameHint = rootView.findViewById(id);
      if (usernameHint == null) {
        break missingId;
      }

      // Reached only when every required lookup succeeded; the guidelines are passed as found,
      // possibly null.
      return new LoginActivityBinding((ConstraintLayout) rootView, loginButton, ssoLoginButton,
          binding_connecting, scrollLayout, cardView, corporateCodeInput, passwordInput,
          usernameInput, guideLine, guideLine1, guideLine2, checkIcon, seeIcon, privacyCheckIcon,
          autoLoginIcon, corporateIcon, loginBackground, usernameIcon, companyLayout,
          passwordLayout, usernameLayout, contentLayout, space, loginText, autoLoginText, checkText,
          companyHint, forgetPassword, moreLoginMethods, passwordHint, privacyCheckText,
          usernameHint);
    }
    // getResourceName turns the numeric id into its full resource name. For example, if tv_forget
    // were absent, id would still hold R.id.tv_forget and the name would end in id/tv_forget,
    // which is more useful than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Raised as a NullPointerException with the resource name appended, so a layout that has lost
    // or renamed a required id fails at bind time rather than later, when a field is used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
