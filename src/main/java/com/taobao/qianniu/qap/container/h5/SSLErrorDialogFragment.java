/*
 * Shows an SSL error in a bottom sheet that cannot be dismissed by back press or an outside tap.
 * It offers cancel and continue buttons and a collapsible certificate panel. Callers must set the
 * SSLError, the WebView version and both button listeners through the setters before the dialog is
 * set up, because setupDialog reads all four once. It inflates the layout, attaches the stored
 * listeners and calls fillCertificateContent, which writes the reason and certificate text from
 * the stored error. Taps on the toggle line come back to onClick, which flips the certificate
 * panel.
 */
package com.taobao.qianniu.qap.container.h5;

import android.app.Dialog;
import android.content.Context;
import android.net.http.SslCertificate;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.qap.sdk.core.R;
import com.qap.sdk.core.util.DateFormatUtils;
import qap.sdk.plugin.core.log.ErrorLog;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class SSLErrorDialogFragment extends BottomSheetDialogFragment implements View.OnClickListener {

    public String TAG = "SSLErrorDialogFragment";

    /**
     * Format for the certificate validity dates: four-digit year, month and day, then a 24-hour
     * time with seconds.
     */
    public static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";

    public TextView toggleView;

    public TextView reasonView;

    public TextView certificateView;

    public String webViewVersion;

    public SSLError sslError;

    public View.OnClickListener cancelListener;

    public View.OnClickListener continueListener;

    public SSLErrorDialogFragment() {
        // Blocks back-press dismissal at the fragment level; setupDialog repeats this on the
        // Dialog itself and also blocks outside taps.
        setCancelable(false);
    }

    public SSLError getSslError() {
        return sslError;
    }

    public void setContinueListener(View.OnClickListener continueListener) {
        this.continueListener = continueListener;
    }

    @Override
    public void onClick(View v) {
        // The views exist only after setupDialog, so a click before then changes nothing.
        if (certificateView != null && toggleView != null) {
            // isShown holds the state being switched to, so a visible panel hides and a hidden one
            // appears. The label then offers the opposite action: collapse while shown, expand
            // while hidden.
            boolean isShown = !certificateView.isShown();
            toggleView.setText(isShown ? R.string.ssl_error_dia_coll_certificate : R.string.ssl_error_dia_exp_certificate);
            certificateView.setVisibility(isShown ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        View contentView = View.inflate(getContext(), R.layout.frag_ssl_error_dialog, null);
        toggleView = (TextView) contentView.findViewById(R.id.tv_toggle_certificate);
        toggleView.setOnClickListener(this);
        reasonView = (TextView) contentView.findViewById(R.id.tv_reason);
        // LinkMovementMethod makes links inside the reason text tappable.
        reasonView.setMovementMethod(LinkMovementMethod.getInstance());
        certificateView = (TextView) contentView.findViewById(R.id.tv_certificate);
        // Must run after reasonView and certificateView are assigned, since it writes into both.
        // The button listeners are read on the next lines, once, so setting them after setup does
        // not reach the buttons.
        fillCertificateContent();
        ((Button) contentView.findViewById(R.id.btn_cancel)).setOnClickListener(cancelListener);
        ((Button) contentView.findViewById(R.id.btn_continue)).setOnClickListener(continueListener);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(contentView);
    }

    public SSLErrorDialogFragment setSslError(SSLError sslError) {
        this.sslError = sslError;
        return this;
    }

    public String getWebViewVersion() {
        return webViewVersion;
    }

    public SSLErrorDialogFragment setWebViewVersion(String webViewVersion) {
        this.webViewVersion = webViewVersion;
        return this;
    }

    public void setCancelListener(View.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    private void fillCertificateContent() {
        // When webViewVersion begins with either prefix checked here, the reason text starts with
        // the too-old notice and a newline. Later writes append after it, except the catch branch,
        // which replaces it.
        if (!TextUtils.isEmpty(webViewVersion) && (webViewVersion.startsWith("53") || webViewVersion.startsWith("\"54\""))) {
            String tooOld = getContext().getString(R.string.ssl_error_webview_too_old, webViewVersion) + "\n";
            reasonView.setText(tooOld);
        }
        // Without a certificate, the reason gets the error's string form, which is the text "null"
        // when the error itself is missing. The panel then shows the no-certificate message.
        if (sslError == null || sslError.getCertificate() == null) {
            reasonView.append(String.valueOf(sslError));
            certificateView.setText(R.string.ssl_no_certificate);
        } else {
            try {
                // The reason line holds the localized name from getSslErrorReason plus the raw
                // code; code 1 puts the expired reason and 1 into R.string.ssl_error. The URL
                // follows on its own line.
                int sslErrorCode = sslError.getPrimaryError();
                String sslErrorReason = getSslErrorReason(getContext(), sslErrorCode);
                String reason = getContext().getString(R.string.ssl_error, sslErrorReason, sslErrorCode);
                reasonView.append(reason);
                reasonView.append("\n" + getContext().getString(R.string.ssl_error_url, sslError.getUrl()));
                SslCertificate sslCertificate = sslError.getCertificate();
                String dnTitle = getContext().getString(R.string.cer_issue_to);
                SslCertificate.DName dName = sslCertificate.getIssuedTo();
                // cer_dname_formate takes the common name, organization and organizational unit,
                // in that order; the same format is reused for the issuer below.
                String dnValue = getContext().getString(R.string.cer_dname_formate, dName.getCName(), dName.getOName(), dName.getUName());

                String byTitle = getContext().getString(R.string.cer_issue_by);
                dName = sslCertificate.getIssuedBy();
                String byValue = getContext().getString(R.string.cer_dname_formate, dName.getCName(), dName.getOName(), dName.getUName());

                String dateStart = DateFormatUtils.formatDate(sslCertificate.getValidNotBeforeDate(), DATE_PATTERN);
                String valStart = getContext().getString(R.string.cer_start_time, dateStart);
                String dateEnd = DateFormatUtils.formatDate(sslCertificate.getValidNotAfterDate(), DATE_PATTERN);
                String valEnd = getContext().getString(R.string.cer_end_time, dateEnd);

                // Six lines, each ending in a newline: issued-to title and name, issued-by title
                // and name, then the start and end of validity.
                certificateView.setText(
                        dnTitle + "\n" + dnValue + "\n" + byTitle + "\n" + byValue + "\n" + valStart + "\n" + valEnd + "\n");
            } catch (Exception e) {
                // Any failure while building the text is logged. Both views then fall back to the
                // error's string form, replacing what was written before, including the too-old
                // notice.
                ErrorLog.error(TAG, "fillCertificateContent failed()!", e);
                reasonView.setText(String.valueOf(sslError));
                certificateView.setText(String.valueOf(sslError));
            }
        }
    }

    /**
     * Codes 0 through 5 each map to their own reason string, so 3 selects
     * ssl_error_reason_3_untrusted. Any other value, negative or above 5, gets the unknown reason.
     */
    private String getSslErrorReason(Context context, int sslErrorCode) {
        int sslErrorReasonId;
        switch (sslErrorCode) {
            case 0:
                sslErrorReasonId = R.string.ssl_error_reason_0_not_yet_valid;
                break;
            case 1:
                sslErrorReasonId = R.string.ssl_error_reason_1_expired;
                break;
            case 2:
                sslErrorReasonId = R.string.ssl_error_reason_2_idmismatch;
                break;
            case 3:
                sslErrorReasonId = R.string.ssl_error_reason_3_untrusted;
                break;
            case 4:
                sslErrorReasonId = R.string.ssl_error_reason_4_date_invalid;
                break;
            case 5:
                sslErrorReasonId = R.string.ssl_error_reason_5_invalid;
                break;
            default:
                sslErrorReasonId = R.string.ssl_error_reason_999_unknown;
                break;

        }
        return context.getString(sslErrorReasonId);
    }
}
