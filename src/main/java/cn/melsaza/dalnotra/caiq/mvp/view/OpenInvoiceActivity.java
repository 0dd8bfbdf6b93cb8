/*
 * Collects invoice details for one order and submits them through the presenter. The screen is
 * built in order: views are looked up, then listeners, input types and character filters are
 * attached, then the notice text and the order code are filled in. Each text watcher records
 * whether its field is non-empty and rechecks the submit button. The popup callback clickItem
 * switches between the company form (titleType 1) and the title-only form, and getCommit validates
 * the active form before packing an InvoiceParameterData for the presenter. The presenter answers
 * through setCommit or onError, which hide the loading state and re-enable submit.
 */
package cn.melsaza.dalnotra.caiq.mvp.view;

import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melsaza.dalnotra.caiq.R;
import cn.melsaza.dalnotra.caiq.constant.AppConstant;
import cn.melsaza.dalnotra.caiq.entity.InvoiceParameterData;
import cn.melsaza.dalnotra.caiq.http.exception.ApiException;
import cn.melsaza.dalnotra.caiq.listener.ClickInvoiceTypeListener;
import cn.melsaza.dalnotra.caiq.mvp.base.BaseActivity;
import cn.melsaza.dalnotra.caiq.mvp.contract.OpenInvoiceContract;
import cn.melsaza.dalnotra.caiq.mvp.model.OpenInvoiceModel;
import cn.melsaza.dalnotra.caiq.mvp.presenter.OpenInvoicePresenter;
import cn.melsaza.dalnotra.caiq.utils.MobileUtil;
import cn.melsaza.dalnotra.caiq.utils.ToastUtil;
import cn.melsaza.dalnotra.caiq.widget.InvoiceSelectTypePopupWindow;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OpenInvoiceActivity extends BaseActivity<OpenInvoiceContract.Presenter> implements ClickInvoiceTypeListener, OpenInvoiceContract.View, View.OnClickListener {
    /**
     * Rebuilt on every showTypePop call, so at most one instance is kept.
     */
    private InvoiceSelectTypePopupWindow invoiceSelectTypePopupWindow;
    /**
     * Read from the launching intent's extras in initData; it stays null when there are no extras
     * and is still sent in that state.
     */
    private String orderCode;
    private TextView tvOrderCode, tvtitleType, tvtype, tvCommit, tvDescribe;
    private LinearLayout llTop, llMid, llInvoiceTitle, llEntityName, llTaxpayerNumber;
    private ImageView ivBack, ivInvoiceType;
    /**
     * 1 selects the company branch in getCommit and isBtnClickble; any other value selects the
     * title-only branch. It starts at 1, so the company form is the first one checked.
     */
    private int titleType = 1;
    /**
     * Invoice type value sent with the request; upTitleType resets it to 0 whenever the title type
     * changes.
     */
    private int type = 0;
    private EditText etinvoiceTitle, etentityName, ettaxpayerNumber, etregisterAddress, etregisterPhoneNum, etdepositBank,
            etbankAccount, etreceiveName, etreceivePhoneNum, etreceiveAddress;
    /**
     * Each flag mirrors whether the matching EditText is non-empty, untrimmed. Only the text
     * watchers set them, so a field holding only spaces counts as filled here but is rejected by
     * the trimmed checks in getCommit.
     */
    private boolean isInvoiceTitle, isEntityName, isTaxpayerNumber,
            isRegisterAddress, isRegisterPhoneNum, isDepositBank, isBankAccount,
            isReceiveName, isReceivePhoneNum, isReceiveAddress;

    @Override
    protected void initView() {
        // Pure view lookup; every field assigned here is used later without a null check, so the
        // layout must contain all these ids.
        llTop = findViewById(R.id.ll_incoice_top);
        llMid = findViewById(R.id.ll_invoice_mid);
        ivBack = findViewById(R.id.iv_back);
        tvOrderCode = findViewById(R.id.tv_invoice_order_code);
        tvtitleType = findViewById(R.id.tv_invoice_head_type_value);
        tvtype = findViewById(R.id.tv_invoice_type_value);
        ivInvoiceType = findViewById(R.id.iv_invoice_type);

        llInvoiceTitle = findViewById(R.id.ll_invoice_title);
        etinvoiceTitle = findViewById(R.id.et_invoice_itle);

        llEntityName = findViewById(R.id.ll_company_name);
        etentityName = findViewById(R.id.et_company_name);

        llTaxpayerNumber = findViewById(R.id.ll_company_code);
        ettaxpayerNumber = findViewById(R.id.et_company_code);

        etregisterAddress = findViewById(R.id.et_company_address);
        etregisterPhoneNum = findViewById(R.id.et_company_phone_code);
        etdepositBank = findViewById(R.id.et_company_bank);
        etbankAccount = findViewById(R.id.et_company_bank_code);
        etreceiveName = findViewById(R.id.et_person_name);
        etreceivePhoneNum = findViewById(R.id.et_person_phone_code);
        etreceiveAddress = findViewById(R.id.et_person_address);
        tvCommit = findViewById(R.id.tv_invoice_commit);
        tvDescribe = findViewById(R.id.tv_describe);
    }

    @Override
    protected void initListener() {
        // Numeric keyboards for both phone fields and the bank account field. The taxpayer number
        // field gets neither an input type nor a filter, so it accepts any text.
        etregisterPhoneNum.setInputType(InputType.TYPE_CLASS_NUMBER);
        etbankAccount.setInputType(InputType.TYPE_CLASS_NUMBER);
        etreceivePhoneNum.setInputType(InputType.TYPE_CLASS_NUMBER);

        ivBack.setOnClickListener(this);
        tvtype.setOnClickListener(this);
        tvtitleType.setOnClickListener(this);
        tvCommit.setOnClickListener(this);

        // Must come after setOnClickListener, because Android's setOnClickListener makes the view
        // clickable again. Submit stays off until isBtnClickble finds the required fields filled.
        tvCommit.setClickable(false);

        // setFilters replaces any filters the layout declared, for example a maxLength, with just
        // this one.
        etinvoiceTitle.setFilters(new InputFilter[]{entityTypeFilter});
        etentityName.setFilters(new InputFilter[]{entityTypeFilter});
        etregisterAddress.setFilters(new InputFilter[]{addressTypeFilter});
        etdepositBank.setFilters(new InputFilter[]{typeFilter});
        etreceiveName.setFilters(new InputFilter[]{typeFilter});
        etreceiveAddress.setFilters(new InputFilter[]{addressTypeFilter});

        // Watchers are added last, after the filters are in place, so any text they see has
        // already passed the filters.
        etvInitListener();
    }

    /**
     * Ten watchers share one pattern: only afterTextChanged does work, setting one flag and
     * calling isBtnClickble. Changing any field therefore re-evaluates the whole button state.
     */
    private void etvInitListener() {
        etinvoiceTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // TextUtils.isEmpty treats both null and length 0 as empty.
                isInvoiceTitle = !TextUtils.isEmpty(editable);
                isBtnClickble();
            }
        });
        etentityName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                isEntityName = !TextUtils.isEmpty(editable);
                isBtnClickble();
            }
        });
        ettaxpayerNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                isTaxpayerNumber = !TextUtils.isEmpty(editable);
                isBtnClickble();
            }
        });
        etregisterAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                isRegisterAddress = !TextUtils.isEmpty(editable);
                isBtnClickble();
            }
        });
        etregisterPhoneNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                isRegisterPhoneNum = !TextUtils.isEmpty(editable);
                isBtnClickble();
            }
        });
        etdepositBank.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                isDepositBank = !TextUtils.isEmpty(editable);
                isBtnClickble();
            }
        });
        etbankAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                isBankAccount = !TextUtils.isEmpty(editable);
                isBtnClickble();
            }
        });

        etreceiveName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                isReceiveName = !TextUtils.isEmpty(editable);
                isBtnClickble();
            }
        });
        etreceivePhoneNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                isReceivePhoneNum = !TextUtils.isEmpty(editable);
                isBtnClickble();
            }
        });
        etreceiveAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                isReceiveAddress = !TextUtils.isEmpty(editable);
                isBtnClickble();
            }
        });
    }

    @Override
    protected void initData() {
        // Style spans below address this literal by UTF-16 character offsets, so editing the
        // wording means recounting every offset.
        String describe = "1.发票主题默认为【示例演示数字科技（上海）样本企业集团】如需更换请联系客服商议，电话：400-000-0000\n" +
                "2.发票只能开具一次，请仔细核对后在进行提交。\n" +
                "3.我们将会在最晚15个工作日内将纸质发票邮寄给您，请注意查收";
        int count = describe.length();
        SpannableString spannableString = new SpannableString(describe);
        StyleSpan styleSpan1 = new StyleSpan(Typeface.NORMAL);
        StyleSpan styleSpan2 = new StyleSpan(Typeface.BOLD);//加粗

        StyleSpan styleSpan3 = new StyleSpan(Typeface.NORMAL);
        StyleSpan styleSpan4 = new StyleSpan(Typeface.BOLD);

        StyleSpan styleSpan5 = new StyleSpan(Typeface.NORMAL);

        // Alternates normal and bold runs over fixed ranges: 0 to 9 normal, 9 to 29 bold, 29 to 45
        // normal, 44 to 57 bold, then 57 to count minus 1 normal. The end index is exclusive, so
        // the last run stops one character before the end.
        spannableString.setSpan(styleSpan1, 0, 9,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(styleSpan2, 9, 29,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(styleSpan3, 29, 45,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(styleSpan4, 44, 57,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // If describe ever becomes shorter than 58 characters, this end would fall before its
        // start and setSpan would throw.
        spannableString.setSpan(styleSpan5, 57, count - 1,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tvDescribe.setText(spannableString);

        // getExtras returns null when the intent carries no extras, so the order code label is
        // left unchanged in that case.
        Bundle intent = getIntent().getExtras();
        if (intent != null) {
            orderCode = intent.getString("orderCode", "");
            tvOrderCode.setText(orderCode);
        }
    }


    /**
     * Success path from the presenter: it re-enables submit, shows a toast and closes the screen.
     * The result string is not read.
     */
    @Override
    public void setCommit(String result) {
        hideLoading();
        tvCommit.setClickable(true);
        ToastUtil.getInstance().showMiddleToast("申请成功");
        finish();
    }

    /**
     * Failure path: it keeps the screen open and re-enables submit so the user can retry with the
     * same input.
     */
    @Override
    public void onError(ApiException e) {
        hideLoading();
        tvCommit.setClickable(true);
        ToastUtil.getInstance().showMiddleToast("申请失败");
    }

    /**
     * Dispatches by view id. The two type labels open the shared popup with a selector of 0 for
     * the title type and 1 for the invoice type, passing the current value so the popup can show
     * it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_invoice_head_type_value:
                showTypePop(0, titleType);
                break;
            case R.id.tv_invoice_type_value:
                showTypePop(1, type);
                break;
            case R.id.tv_invoice_commit:
                getCommit();
                break;
        }
    }

    /**
     * Checks fields top to bottom and stops at the first empty one with a toast, so only one
     * problem is reported per tap. Fields of the branch that is not active stay as empty strings
     * in the request, not null.
     */
    private void getCommit() {
        // 1-单位
        String invoiceTitle = "";
        String entityName = "";
        String taxpayerNumber = "";
        String registerAddress = "";
        String registerPhoneNum = "";
        String depositBank = "";
        String bankAccount = "";
        // The company branch requires six fields in this order: entity name, taxpayer number,
        // address, phone, bank and account. The invoice title field is ignored here and sent as
        // "".
        if (titleType == 1) {
            entityName = etentityName.getText().toString().trim();
            taxpayerNumber = ettaxpayerNumber.getText().toString().trim();
            if (TextUtils.isEmpty(entityName)) {
                ToastUtil.getInstance().showMiddleToast("请输入单位名称");
                return;
            }
            if (TextUtils.isEmpty(taxpayerNumber)) {
                ToastUtil.getInstance().showMiddleToast("请输入单位税号");
                return;
            }
            registerAddress = etregisterAddress.getText().toString().trim();
            if (TextUtils.isEmpty(registerAddress)) {
                ToastUtil.getInstance().showMiddleToast("请输入单位注册地址");
                return;
            }
            registerPhoneNum = etregisterPhoneNum.getText().toString().trim();
            if (TextUtils.isEmpty(registerPhoneNum)) {
                ToastUtil.getInstance().showMiddleToast("请输入单位注册电话");
                return;
            }
            depositBank = etdepositBank.getText().toString().trim();
            if (TextUtils.isEmpty(depositBank)) {
                ToastUtil.getInstance().showMiddleToast("请输入单位开户银行");
                return;
            }
            bankAccount = etbankAccount.getText().toString().trim();
            if (TextUtils.isEmpty(bankAccount)) {
                ToastUtil.getInstance().showMiddleToast("请输入单位开户银行账号");
                return;
            }
        }
        // 0-个人
        else {
            invoiceTitle = etinvoiceTitle.getText().toString().trim();
            if (TextUtils.isEmpty(invoiceTitle)) {
                ToastUtil.getInstance().showMiddleToast("请填写“个人”或您的姓名");
                return;
            }
        }
        // Receiver fields are required in both branches.
        String receiveName = etreceiveName.getText().toString().trim();
        if (TextUtils.isEmpty(receiveName)) {
            ToastUtil.getInstance().showMiddleToast("请输入联系人姓名");
            return;
        }
        // A non-empty phone must also pass MobileUtil.isMobileNO, which the button gating never
        // checks, so an enabled button can still produce this toast.
        String receivePhoneNum = etreceivePhoneNum.getText().toString().trim();
        if (TextUtils.isEmpty(receivePhoneNum)) {
            ToastUtil.getInstance().showMiddleToast("请输入联系人电话");
            return;
        } else if (!MobileUtil.isMobileNO(receivePhoneNum.toString())) {
            ToastUtil.getInstance().showMiddleToast("请输入正确联系人电话");
            return;
        }
        String receiveAddress = etreceiveAddress.getText().toString().trim();
        if (TextUtils.isEmpty(receiveAddress)) {
            ToastUtil.getInstance().showMiddleToast("请输入邮寄发票地址");
            return;
        } else {
            // The request is built only after every check passes. The member code comes from the
            // static AppConstant value, not from this screen.
            InvoiceParameterData invoiceParameterData = new InvoiceParameterData();
            invoiceParameterData.setOrderCode(orderCode);
            invoiceParameterData.setMemberCode(AppConstant.hqhy_memberCode);
            invoiceParameterData.setType(type);
            invoiceParameterData.setTitleType(titleType);
            invoiceParameterData.setInvoiceTitle(invoiceTitle);
            invoiceParameterData.setEntityName(entityName);
            invoiceParameterData.setTaxpayerNumber(taxpayerNumber);
            invoiceParameterData.setRegisterAddress(registerAddress);
            invoiceParameterData.setRegisterPhoneNum(registerPhoneNum);
            invoiceParameterData.setDepositBank(depositBank);
            invoiceParameterData.setBankAccount(bankAccount);
            invoiceParameterData.setReceiveName(receiveName);
            invoiceParameterData.setReceivePhoneNum(receivePhoneNum);
            invoiceParameterData.setReceiveAddress(receiveAddress);
            // Loading is shown before the call and submit is disabled right after it, which blocks
            // a second tap until setCommit or onError re-enables it.
            showLoading();
            presenter.goCommit(invoiceParameterData);
            tvCommit.setClickable(false);
        }

    }

    /**
     * The parameter type here is the selector (0 for title type, 1 for invoice type) and hides the
     * field of the same name. The old popup is dismissed before a new one is created, so two are
     * never stacked.
     */
    private void showTypePop(int type, int currentValue) {
        if (invoiceSelectTypePopupWindow != null) {
            invoiceSelectTypePopupWindow.dismiss();
        }
        invoiceSelectTypePopupWindow = null;
        invoiceSelectTypePopupWindow = new InvoiceSelectTypePopupWindow(OpenInvoiceActivity.this, type, currentValue);
        invoiceSelectTypePopupWindow.setClippingEnabled(false);
        invoiceSelectTypePopupWindow.setOverAllClickListener(this);

        // getWindowVisibleDisplayFrame gives the region not covered by system bars or the
        // keyboard. For example, a decor height of 2000 with a visible bottom of 1880 yields an
        // offset of 120, which lifts the bottom-anchored popup above the covered strip.
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int rootViewHeight = getWindow().getDecorView().getHeight();
        invoiceSelectTypePopupWindow.showAtLocation(
                getWindow().getDecorView(), Gravity.BOTTOM, 0, rootViewHeight - rect.bottom);
    }


    /**
     * Popup callback. Type 0 updates the title type, reshapes the form and rechecks the button.
     * Any other type only stores the invoice type and its label, because the button rule does not
     * depend on it.
     */
    @Override
    public void clickItem(String item, int itemValue, int type) {
        if (type == 0) {
            titleType = itemValue;
            tvtitleType.setText(item);
            upTitleType(itemValue);
            isBtnClickble();
        } else {
            this.type = itemValue;
            tvtype.setText(item);
        }
    }

    /**
     * 0 shows only the invoice title row, hides the company rows and the middle block, and locks
     * the invoice type label at type 0. Any other value shows the company rows and unlocks the
     * label. Both branches reset type to 0 with the same label text, so a previous invoice type
     * choice is always discarded.
     */
    private void upTitleType(int itemValue) {
        if (itemValue == 0) {
            llTop.setBackground(getResources().getDrawable(R.drawable.bg_invoice_top2));
            llInvoiceTitle.setVisibility(View.VISIBLE);
            llEntityName.setVisibility(View.GONE);
            llTaxpayerNumber.setVisibility(View.GONE);
            llMid.setVisibility(View.GONE);
            tvtype.setClickable(false);
            tvtype.setText("纸质普通发票");
            this.type = 0;
            ivInvoiceType.setVisibility(View.GONE);
        } else {
            llTop.setBackground(getResources().getDrawable(R.drawable.bg_invoice_top));
            llInvoiceTitle.setVisibility(View.GONE);
            llEntityName.setVisibility(View.VISIBLE);
            llTaxpayerNumber.setVisibility(View.VISIBLE);
            llMid.setVisibility(View.VISIBLE);
            tvtype.setClickable(true);
            tvtype.setText("纸质普通发票");
            this.type = 0;
            ivInvoiceType.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Buttons follow the same split as getCommit: 1 needs every company and receiver field,
     * anything else needs only the title and receiver fields. This runs from the text watchers
     * and after a title type change.
     */
    private void isBtnClickble() {
        // The company branch does not consult isInvoiceTitle, and the other branch ignores all six
        // company flags, matching the fields getCommit reads.
        if (titleType == 1) {
            //1-单位
            if (isEntityName && isTaxpayerNumber && isRegisterAddress && isRegisterPhoneNum && isDepositBank
                    && isBankAccount && isReceiveName && isReceivePhoneNum && isReceiveAddress) {
                tvCommit.setClickable(true);
                tvCommit.setBackground(getResources().getDrawable(R.drawable.selector_btn_radius4_press));
            } else {
                tvCommit.setClickable(false);
                tvCommit.setBackground(getResources().getDrawable(R.drawable.bg_btn_radius4_disable));
            }
        } else {
            if (isInvoiceTitle && isReceiveName && isReceivePhoneNum && isReceiveAddress) {
                tvCommit.setClickable(true);
                tvCommit.setBackground(getResources().getDrawable(R.drawable.selector_btn_radius4_press));
            } else {
                tvCommit.setClickable(false);
                tvCommit.setBackground(getResources().getDrawable(R.drawable.bg_btn_radius4_disable));
            }
        }
    }

    /**
     * Used for the bank name and receiver name fields.
     */
    private InputFilter typeFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // The whole inserted chunk must match or it is replaced by "", so pasting "ab1"
            // inserts nothing while "ab" is kept. Only ASCII letters and the CJK range pass;
            // digits, spaces and punctuation are rejected.
            Pattern pattern = Pattern.compile("[a-zA-Z\u4E00-\u9FA5]+");
            Matcher m = pattern.matcher(source.toString());
            // When text is deleted the source is empty, which fails the + quantifier and returns
            // "". That is the same empty replacement, so deletions still go through.
            if (!m.matches()) return "";
            return null;
        }
    };

    /**
     * Used for both address fields.
     */
    private InputFilter addressTypeFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Same all-or-nothing rule as typeFilter, additionally allowing ASCII digits.
            Pattern pattern = Pattern.compile("[a-zA-Z0-9\u4E00-\u9FA5]+");
            Matcher m = pattern.matcher(source.toString());
            if (!m.matches()) return "";
            return null;
        }
    };

    /**
     * Used for the invoice title and entity name fields. Beyond letters and the CJK range it
     * admits ASCII and full-width parentheses, the ASCII comma and the period, while digits are
     * rejected.
     */
    private InputFilter entityTypeFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // The pattern is compiled on every keystroke or paste; the regex is the only rule
            // applied, with no length limit.
            Pattern pattern = Pattern.compile("[a-zA-Z\u4E00-\u9FA5()（）,.]+");
            Matcher m = pattern.matcher(source.toString());
            if (!m.matches()) return "";
            return null;
        }
    };


    @Override
    protected int getLayoutId() {
        // Layout that initView expects to contain every id it looks up.
        return R.layout.activity_invoice;
    }

    @Override
    protected void initPresenter() {
        // The presenter receives this activity as its view and a fresh model. Its callbacks come
        // back through setCommit and onError.
        presenter = new OpenInvoicePresenter(this, new OpenInvoiceModel());
    }
}
