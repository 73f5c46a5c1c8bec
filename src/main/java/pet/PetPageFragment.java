/*
 * Shows one page of the pet picker, holding 9 or 12 pets. newInstance stores the size flag and
 * page number. onCreateView inflates the matching layout, collects the slot containers in order,
 * cuts this page's pets from PetUtils.getPetItems, then renders. Pet i is placed in slot i.
 * bindPetView sets a pet's image, status badge and background from its fields. updatePets later
 * rebinds just the slots of the old and new selection. Item clicks go to ChoosePetActivity when it
 * hosts the fragment.
 */
package pet;

import com.bumptech.glide.Glide;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import app.core.PetUtils;
import app.item.ValueHolder;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.setting.ChoosePetActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * 每个 page 一屏显示9 或12 个宠物，一屏一个fragment 来显示
 */

public class PetPageFragment extends Fragment {


    private LinearLayout slot1, slot2, slot3, slot4;
    private LinearLayout slot5, slot6, slot7, slot8;
    private LinearLayout slot9, slot10, slot11, slot12;
    /**
     * Position matters: index i here must line up with index i in pets.
     */
    private ArrayList<LinearLayout> slotViews = new ArrayList<>();
    /**
     * Stays null until loadPets runs in onCreateView, so rendering or updatePets must not be
     * called before the view is created.
     */
    private ArrayList<ValueHolder> pets = null;

    /**
     * The list is cleared first so a recreated view does not append a second set of slots. The
     * extra three slots are looked up only for the 12-slot layout.
     */
    private void bindSlots(View rootView, boolean isSize12){
        slot1 = (LinearLayout) rootView.findViewById(R.id.item_1);
        slot2 = (LinearLayout) rootView.findViewById(R.id.item_2);
        slot3 = (LinearLayout) rootView.findViewById(R.id.item_3);
        slot4 = (LinearLayout) rootView.findViewById(R.id.item_4);
        slot5 = (LinearLayout) rootView.findViewById(R.id.item_5);
        slot6 = (LinearLayout) rootView.findViewById(R.id.item_6);
        slot7 = (LinearLayout) rootView.findViewById(R.id.item_7);
        slot8 = (LinearLayout) rootView.findViewById(R.id.item_8);
        slot9 = (LinearLayout) rootView.findViewById(R.id.item_9);

        if(isSize12) {
            slot10 = (LinearLayout) rootView.findViewById(R.id.item_10);
            slot11 = (LinearLayout) rootView.findViewById(R.id.item_11);
            slot12 = (LinearLayout) rootView.findViewById(R.id.item_12);
        }

        slotViews.clear();
        slotViews.add(slot1);
        slotViews.add(slot2);
        slotViews.add(slot3);
        slotViews.add(slot4);
        slotViews.add(slot5);
        slotViews.add(slot6);
        slotViews.add(slot7);
        slotViews.add(slot8);
        slotViews.add(slot9);
        if(isSize12) {
            slotViews.add(slot10);
            slotViews.add(slot11);
            slotViews.add(slot12);
        }
    }

    /**
     * Takes indices from pagenum * size onward. For page 1 of size 9 with 13 pets in total, it
     * keeps indices 9 to 12 and stops, leaving four pets and empty trailing slots.
     */
    private void loadPets(boolean isSize12){

        int pagenum = getArguments().getInt("page_num");
        ArrayList<ValueHolder> realpets = PetUtils.getPetItems(getActivity());
        int size = 9;
        if(isSize12){
            size = 12;
        }
        pets = new ArrayList<>();
        for(int i =0; i<size; i++){
            int index = pagenum * size + i;
            if(index < realpets.size()){
                pets.add(realpets.get(index));
            }else{
                break;
            }
        }
    }

    private void refreshPets(){
        renderPetItems();
    }

    /**
     * These argument keys must match the ones read back in onCreateView and loadPets.
     */
    public static PetPageFragment newInstance(boolean isSize12, int pagenum){
        Bundle b = new Bundle();
        b.putBoolean("isPage12Item", isSize12);
        b.putInt("page_num", pagenum);
        PetPageFragment p = new PetPageFragment();
        p.setArguments(b);
        return p;
    }


    //bind value to view
    private void bindPetView(ValueHolder pet, View itemView, boolean needLoadImage){

        RelativeLayout bg =  (RelativeLayout) itemView.findViewById(R.id.bg);
        ImageView petImg = (ImageView) itemView.findViewById(R.id.pet_img);

        if(needLoadImage){
            //pet.value 可能是图片的 id，也可能是图片路径
            if(pet.value instanceof Integer){
                // A non-Integer value is cast to String as a file path, so any other type fails
                // with a ClassCastException.
                Glide.with(getActivity()).load((Integer) pet.value).dontAnimate().into(petImg);
            }else{
                File f = new File((String) pet.value);
                Glide.with(getActivity()).load(f).dontAnimate().into(petImg);
            }
        }

        ImageView statusImg = (ImageView) itemView.findViewById(R.id.status_img);
        switch (pet.endIndex){
            case 2:
                statusImg.setImageResource(R.drawable.icon_pets_watch_video);
                bg.setBackgroundResource(R.drawable.bg_pet_select_round_rectangle_no);
                break;
            case 1:
                Glide.with(getActivity()).load(R.drawable.img_pet_egg).dontAnimate().into(petImg);
                statusImg.setImageResource(R.drawable.icon_pets_is_new);
                bg.setBackgroundResource(R.drawable.bg_pet_select_round_rectangle_no);
                break;
            case 3:
                statusImg.setImageResource(R.drawable.icon_pets_is_selected);
                bg.setBackgroundResource(R.drawable.bg_pet_select_round_rectangle_yes);
                break;
            case 0:
                statusImg.setImageBitmap(null);
                bg.setBackgroundResource(R.drawable.bg_pet_select_round_rectangle_no);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater,  ViewGroup container,  Bundle savedInstanceState) {



        boolean isSize12 = getArguments().getBoolean("isPage12Item");
        //一屏9个
        int size12rid = R.layout.frag_choose_pet_size_12;
        int rid = R.layout.frag_choose_pet;

        View rootView  = inflater.inflate(isSize12? size12rid:rid , container, false);
        //绑定 9个/12个 slot
        bindSlots(rootView, isSize12);
        // Runs after bindSlots and before refreshPets, because rendering reads both pets and
        // slotViews.
        loadPets(isSize12);
        refreshPets();
        return rootView;
    }



    public void  renderPetItems(){
        for(int i =0 ; i< pets.size();i++){
            final ValueHolder pet = pets.get(i);
            View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.frag_choose_pet_item, null);

            //every bottles leisure space
            if(pet.startIndex == 3){
                itemView.findViewById(R.id.img_bottom_space).setVisibility(View.GONE);
                itemView.findViewById(R.id.img_top_space).setVisibility(View.VISIBLE);
            }

            // Clears the slot first so re-rendering replaces the old item rather than stacking a
            // second one.
            slotViews.get(i).removeAllViews();
            slotViews.get(i).addView(itemView);

            bindPetView(pet, itemView, true);

            //click event,  如果当前是 ChoosePetActivity, 响应点击事件
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The click can fire after the fragment is detached, when getActivity returns
                    // null.
                    if(getActivity()!=null && getActivity() instanceof ChoosePetActivity){
                        ((ChoosePetActivity)getActivity()).onPetClicked(pet);
                    }
                }
            });
        }
    }


    //选择 Pet 以后，只更新变化之前和之后的 2个位置
    public void updatePets(ValueHolder pre, ValueHolder cur, boolean needLoadImage){

        // Slots are matched by startIndex, so every pet sharing that value is rebound. If pre and
        // cur share it, cur is bound last and wins. pre skips reloading its image and only gets
        // its badge and background updated.
        for(int i =0 ; i< pets.size();i++){

            ValueHolder tpet = pets.get(i);

            if(tpet.startIndex == pre.startIndex){
                //before
                bindPetView(pre, slotViews.get(i), false);
            }

            if(tpet.startIndex == cur.startIndex){
                //current
                bindPetView(cur, slotViews.get(i), needLoadImage);
            }
        }

    }

}
