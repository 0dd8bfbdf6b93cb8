/*
 * Plain mutable holder for an invoice request: each string starts as null and each int as 0, and
 * only its own setter changes it. A caller builds the object field by field and then reads it back
 * through the getters. No field is checked, derived or cross-validated here. Which fields matter
 * for a given type or titleType is decided by the code that fills and reads it.
 */
package cn.melsaza.dalnotra.caiq.entity;

/**
 * The invoice form as filled in OpenInvoiceActivity, handed to OpenInvoiceModel.
 */
public class InvoiceParameterData {
    /**
     * Both codes are stored exactly as given, with no check for null or empty values.
     */
    private String orderCode;
    private String memberCode;
    /**
     * Both ints default to 0 when never set, so an unset type cannot be told apart from one
     * explicitly set to 0.
     */
    private int type;
    private int titleType;
    private String invoiceTitle;
    /**
     * Entity, tax and bank fields are independent: nothing here requires them to be set together,
     * and any left unset stay null.
     */
    private String entityName;
    private String taxpayerNumber;
    private String registerAddress;
    private String registerPhoneNum;
    private String depositBank;
    private String bankAccount;
    /**
     * Delivery contact fields, stored as given with no format check on the phone number or the
     * address.
     */
    private String receiveName;
    private String receivePhoneNum;
    private String receiveAddress;

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getMemberCode() {
        return memberCode;
    }

    public void setMemberCode(String memberCode) {
        this.memberCode = memberCode;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getTitleType() {
        return titleType;
    }

    public void setTitleType(int titleType) {
        this.titleType = titleType;
    }

    public String getInvoiceTitle() {
        return invoiceTitle;
    }

    public void setInvoiceTitle(String invoiceTitle) {
        this.invoiceTitle = invoiceTitle;
    }

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public String getTaxpayerNumber() {
        return taxpayerNumber;
    }

    public void setTaxpayerNumber(String taxpayerNumber) {
        this.taxpayerNumber = taxpayerNumber;
    }

    public String getRegisterAddress() {
        return registerAddress;
    }

    public void setRegisterAddress(String registerAddress) {
        this.registerAddress = registerAddress;
    }

    public String getRegisterPhoneNum() {
        return registerPhoneNum;
    }

    public void setRegisterPhoneNum(String registerPhoneNum) {
        this.registerPhoneNum = registerPhoneNum;
    }

    public String getDepositBank() {
        return depositBank;
    }

    public void setDepositBank(String depositBank) {
        this.depositBank = depositBank;
    }

    public String getBankAccount() {
        return bankAccount;
    }

    public void setBankAccount(String bankAccount) {
        this.bankAccount = bankAccount;
    }

    public String getReceiveName() {
        return receiveName;
    }

    public void setReceiveName(String receiveName) {
        this.receiveName = receiveName;
    }

    public String getReceivePhoneNum() {
        return receivePhoneNum;
    }

    public void setReceivePhoneNum(String receivePhoneNum) {
        this.receivePhoneNum = receivePhoneNum;
    }

    public String getReceiveAddress() {
        return receiveAddress;
    }

    public void setReceiveAddress(String receiveAddress) {
        this.receiveAddress = receiveAddress;
    }
}
