package cn.melsaza.dalnotra.caiq.entity;

/**
 * Whether a product is a favourite (crm member/getProductIsFavourite); "1" means yes.
 */
public class DetailCollectStateData {
    private String isFavorite;

    public String getIsFavorite() {
        return isFavorite;
    }
}
