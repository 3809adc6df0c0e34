package com.welsatec.sweetfun.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welsatec.sweetfun.R;

/**
 * Binds activity_pic_detail: a ConstraintLayout root and its rv_pic_list, iv_back, func_layout, ll_menu, tv_tag,
 * tv_download, ll_bottom, ll_wallpaper, iv_original_func, tv_download_state, ll_lock, ll_desktop,
 * iv_desktop_icon, tv_desktop_text, ll_call_show, iv_call_show, tv_call_show_text views, all
 * required.
 */
public final class ActivityPicDetailBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView rvPicList;

  @NonNull
  public final ImageView ivBack;

  /** The bottom panel: tv_tag, tv_download and ll_menu. */
  @NonNull
  public final LinearLayout funcLayout;

  @NonNull
  public final LinearLayout llMenu;

  @NonNull
  public final TextView tvTag;

  @NonNull
  public final TextView tvDownload;

  @NonNull
  public final LinearLayout llBottom;

  @NonNull
  public final LinearLayout llWallpaper;

  @NonNull
  public final ImageView ivOriginalFunc;

  @NonNull
  public final TextView tvDownloadState;

  @NonNull
  public final LinearLayout llLock;

  @NonNull
  public final LinearLayout llDesktop;

  @NonNull
  public final ImageView ivDesktopIcon;

  @NonNull
  public final TextView tvDesktopText;

  @NonNull
  public final LinearLayout llCallShow;

  @NonNull
  public final ImageView ivCallShow;

  @NonNull
  public final TextView tvCallShowText;

  private ActivityPicDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView rvPicList, @NonNull ImageView ivBack, @NonNull LinearLayout funcLayout,
      @NonNull LinearLayout llMenu,
      @NonNull TextView tvTag, @NonNull TextView tvDownload, @NonNull LinearLayout llBottom,
      @NonNull LinearLayout llWallpaper, @NonNull ImageView ivOriginalFunc,
      @NonNull TextView tvDownloadState, @NonNull LinearLayout llLock,
      @NonNull LinearLayout llDesktop, @NonNull ImageView ivDesktopIcon,
      @NonNull TextView tvDesktopText, @NonNull LinearLayout llCallShow,
      @NonNull ImageView ivCallShow, @NonNull TextView tvCallShowText) {
    this.rootView = rootView;
    this.rvPicList = rvPicList;
    this.ivBack = ivBack;
    this.funcLayout = funcLayout;
    this.llMenu = llMenu;
    this.tvTag = tvTag;
    this.tvDownload = tvDownload;
    this.llBottom = llBottom;
    this.llWallpaper = llWallpaper;
    this.ivOriginalFunc = ivOriginalFunc;
    this.tvDownloadState = tvDownloadState;
    this.llLock = llLock;
    this.llDesktop = llDesktop;
    this.ivDesktopIcon = ivDesktopIcon;
    this.tvDesktopText = tvDesktopText;
    this.llCallShow = llCallShow;
    this.ivCallShow = ivCallShow;
    this.tvCallShowText = tvCallShowText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPicDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPicDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_pic_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPicDetailBinding bind(@NonNull View rootView) {
    // The first view that is missing is named in the exception.
    int id;
    missingId: {
      id = R.id.rv_pic_list;
      RecyclerView rvPicList = ViewBindings.findChildViewById(rootView, id);
      if (rvPicList == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.func_layout;
      LinearLayout funcLayout = ViewBindings.findChildViewById(rootView, id);
      if (funcLayout == null) {
        break missingId;
      }

      id = R.id.ll_menu;
      LinearLayout llMenu = ViewBindings.findChildViewById(rootView, id);
      if (llMenu == null) {
        break missingId;
      }

      id = R.id.tv_tag;
      TextView tvTag = ViewBindings.findChildViewById(rootView, id);
      if (tvTag == null) {
        break missingId;
      }

      id = R.id.tv_download;
      TextView tvDownload = ViewBindings.findChildViewById(rootView, id);
      if (tvDownload == null) {
        break missingId;
      }

      id = R.id.ll_bottom;
      LinearLayout llBottom = ViewBindings.findChildViewById(rootView, id);
      if (llBottom == null) {
        break missingId;
      }

      id = R.id.ll_wallpaper;
      LinearLayout llWallpaper = ViewBindings.findChildViewById(rootView, id);
      if (llWallpaper == null) {
        break missingId;
      }

      id = R.id.iv_original_func;
      ImageView ivOriginalFunc = ViewBindings.findChildViewById(rootView, id);
      if (ivOriginalFunc == null) {
        break missingId;
      }

      id = R.id.tv_download_state;
      TextView tvDownloadState = ViewBindings.findChildViewById(rootView, id);
      if (tvDownloadState == null) {
        break missingId;
      }

      id = R.id.ll_lock;
      LinearLayout llLock = ViewBindings.findChildViewById(rootView, id);
      if (llLock == null) {
        break missingId;
      }

      id = R.id.ll_desktop;
      LinearLayout llDesktop = ViewBindings.findChildViewById(rootView, id);
      if (llDesktop == null) {
        break missingId;
      }

      id = R.id.iv_desktop_icon;
      ImageView ivDesktopIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivDesktopIcon == null) {
        break missingId;
      }

      id = R.id.tv_desktop_text;
      TextView tvDesktopText = ViewBindings.findChildViewById(rootView, id);
      if (tvDesktopText == null) {
        break missingId;
      }

      id = R.id.ll_call_show;
      LinearLayout llCallShow = ViewBindings.findChildViewById(rootView, id);
      if (llCallShow == null) {
        break missingId;
      }

      id = R.id.iv_call_show;
      ImageView ivCallShow = ViewBindings.findChildViewById(rootView, id);
      if (ivCallShow == null) {
        break missingId;
      }

      id = R.id.tv_call_show_text;
      TextView tvCallShowText = ViewBindings.findChildViewById(rootView, id);
      if (tvCallShowText == null) {
        break missingId;
      }

      return new ActivityPicDetailBinding((ConstraintLayout) rootView, rvPicList, ivBack, funcLayout, llMenu,
          tvTag, tvDownload, llBottom, llWallpaper, ivOriginalFunc, tvDownloadState, llLock,
          llDesktop, ivDesktopIcon, tvDesktopText, llCallShow, ivCallShow, tvCallShowText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
