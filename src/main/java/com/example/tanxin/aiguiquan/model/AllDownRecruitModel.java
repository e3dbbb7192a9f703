/*
 * Joins one DownloadInfoBean with one ResumeInfoBean so an adapter can bind a list row from a
 * single object. Both references are stored as passed, and neither is checked for null.
 */
package com.example.tanxin.aiguiquan.model;

/**
 * A row of the downloaded-résumé list: the download and its résumé.
 */
public class AllDownRecruitModel {

    private DownloadRecruitModel.DataBean.DownloadInfoBean downloadInfoBean;
    private DownloadRecruitModel.DataBean.ResumeInfoBean resumeInfoBean;

    public AllDownRecruitModel(DownloadRecruitModel.DataBean.DownloadInfoBean downloadInfoBean,
                               DownloadRecruitModel.DataBean.ResumeInfoBean resumeInfoBean) {
        this.downloadInfoBean = downloadInfoBean;
        this.resumeInfoBean = resumeInfoBean;
    }

    public DownloadRecruitModel.DataBean.DownloadInfoBean getDownloadInfoBean() {
        return downloadInfoBean;
    }

    public DownloadRecruitModel.DataBean.ResumeInfoBean getResumeInfoBean() {
        return resumeInfoBean;
    }
}
