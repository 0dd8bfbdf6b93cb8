package cn.melsaza.dalnotra.caiq.entity;

/**
 * EventBus event posted when the "my" page has shown the logged-in user.
 */
public class MainFragmentData {
}
