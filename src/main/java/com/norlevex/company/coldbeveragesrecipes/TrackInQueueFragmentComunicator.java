/*
 * Declares two callbacks for an implementer: LoadTrackAndPlay takes a position, an AllList list
 * and a Boolean, and getTrackIndex takes a position.
 */
package com.norlevex.company.coldbeveragesrecipes;

import com.norlevex.company.coldbeveragesrecipes.classes.AllList;

import java.util.ArrayList;

public interface TrackInQueueFragmentComunicator {

    void LoadTrackAndPlay(int iPostion,ArrayList<AllList> m_AllList,Boolean bIsTrack);
    void getTrackIndex(int position);
}
