/*
 * Holds initialization data: service combo, user, domain and device codes, a server time, customer
 * info, an operator code, name and collection flag, and a list of ServiceGroupListBean entries.
 * Each entry pairs a service type with a combo code and a group code. Every member is a plain
 * field behind a getter and setter with no checks, so the strings and the list stay null until set
 * and the numbers start at 0.
 */
package cn.melsaza.dalnotra.caiq.entity;

import java.util.List;

public class InitData {

    private String serviceComboCode;
    private String userCode;
    private String domainCode;
    private String deviceCode;

    /**
     * Stored as a long with no unit conversion; it reads as 0 when never set and is the only field
     * that toString leaves out.
     */
    private long serverTime;

    private String customerInfo;

    private String agentCode; // 运营商标识
    private String agentName; // 运营商名称
    /**
     * This is an int rather than a boolean, so any value may be stored, and 0 is also what an
     * unset field reads as.
     */
    private int agentIsCollection; // 是否归集

    private List<ServiceGroupListBean> serviceGroupList;

    public long getServerTime() {
        return serverTime;
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    public String getServiceComboCode() {
        return serviceComboCode;
    }

    public void setServiceComboCode(String serviceComboCode) {
        this.serviceComboCode = serviceComboCode;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getDomainCode() {
        return domainCode;
    }

    public void setDomainCode(String domainCode) {
        this.domainCode = domainCode;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public String getCustomerInfo() {
        return customerInfo;
    }

    public void setCustomerInfo(String customerInfo) {
        this.customerInfo = customerInfo;
    }

    public String getAgentCode() {
        return agentCode;
    }

    public void setAgentCode(String agentCode) {
        this.agentCode = agentCode;
    }

    public String getAgentName() {
        return agentName;
    }

    public void setAgentName(String agentName) {
        this.agentName = agentName;
    }

    public int getAgentIsCollection() {
        return agentIsCollection;
    }

    public void setAgentIsCollection(int agentIsCollection) {
        this.agentIsCollection = agentIsCollection;
    }

    public List<ServiceGroupListBean> getServiceGroupList() {
        return serviceGroupList;
    }

    public void setServiceGroupList(List<ServiceGroupListBean> serviceGroupList) {
        this.serviceGroupList = serviceGroupList;
    }

    /**
     * Lists every field except serverTime. The group list prints through List's toString, and
     * because ServiceGroupListBean has no toString of its own, each element shows as a class name
     * and hash code.
     */
    @Override
    public String toString() {
        return "InitData{" +
                "serviceComboCode='" + serviceComboCode + '\'' +
                ", userCode='" + userCode + '\'' +
                ", domainCode='" + domainCode + '\'' +
                ", deviceCode='" + deviceCode + '\'' +
                ", customerInfo='" + customerInfo + "'" +
                ", agentCode='" + agentCode + "'" +
                ", agentName='" + agentName + "'" +
                ", agentIsCollection=" + agentIsCollection +
                ", serviceGroupList=" + serviceGroupList +
                '}';
    }

    /**
     * Represents one service group entry; its serviceComboCode may differ from the outer
     * serviceComboCode, since nothing here compares the two.
     */
    public static class ServiceGroupListBean {

        private String serviceType;  // 服务套餐类型
        private String serviceComboCode; // 服务套餐编码
        private String serviceGroupCode; // 服务分组编码

        public String getServiceComboCode() {
            return serviceComboCode;
        }

        public void setServiceComboCode(String serviceComboCode) {
            this.serviceComboCode = serviceComboCode;
        }

        public String getServiceGroupCode() {
            return serviceGroupCode;
        }

        public void setServiceGroupCode(String serviceGroupCode) {
            this.serviceGroupCode = serviceGroupCode;
        }

        public String getServiceType() {
            return serviceType;
        }

        public void setServiceType(String serviceType) {
            this.serviceType = serviceType;
        }
    }
}
