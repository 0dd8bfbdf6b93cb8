package cn.melsaza.dalnotra.caiq.entity;

/**
 * Certificate state of an asset (crm cert/certStatus): 99, 0 or 1.
 */
public class CertStatusData {
    private int status;

    public int getStatus() {
        return status;
    }
}
