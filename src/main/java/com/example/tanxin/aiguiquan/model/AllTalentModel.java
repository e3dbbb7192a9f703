package com.example.tanxin.aiguiquan.model;

/**
 * A row of the résumé list: the résumé, its owner's certification, and whether it was loaded in
 * the "全部" tab.
 */
public class AllTalentModel {

    private TalentListModel.DataBean.ResumeListBean resumeListBean;
    private TalentListModel.DataBean.AuthInfoBean authInfoBean;
    private boolean all;

    public AllTalentModel(TalentListModel.DataBean.ResumeListBean resumeListBean,
                          TalentListModel.DataBean.AuthInfoBean authInfoBean, boolean all) {
        this.resumeListBean = resumeListBean;
        this.authInfoBean = authInfoBean;
        this.all = all;
    }

    public TalentListModel.DataBean.ResumeListBean getResumeListBean() {
        return resumeListBean;
    }

    public TalentListModel.DataBean.AuthInfoBean getAuthInfoBean() {
        return authInfoBean;
    }

    public boolean isAll() {
        return all;
    }
}
