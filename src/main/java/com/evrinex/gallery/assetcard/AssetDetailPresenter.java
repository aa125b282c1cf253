package com.evrinex.gallery.assetcard;

/**
 * The asset detail screen as the presenter of the asset card's fragments.
 */
public interface AssetDetailPresenter extends AssetCardPresenter {
}
