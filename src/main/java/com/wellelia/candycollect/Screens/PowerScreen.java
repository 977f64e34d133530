/*
 * Runs a shop screen where the player buys three power-ups with stored candy, shown as a sliding
 * carousel. The time-extender, eraser and exploder panels sit side by side inside one container,
 * `items`, at x offsets of -viewWidth, 0 and +viewWidth, so moving `items` slides one panel to the
 * centre. A selection comes either from the PowerPanel button callbacks or from a horizontal swipe
 * handled in update(), and both paths end in setPower. setPower moves the carousel, toggles the
 * matching button and rebuilds the price text on the buy button. buyPower then spends "dots" from
 * the Database according to `selected` and refreshes the counts and the candy label. allocate must
 * run before activate, because activate calls reset(), which uses `powers`, and also uses the
 * labels built there.
 */
package com.wellelia.candycollect.Screens;

import android.graphics.Color;
import android.graphics.Paint;

import com.wellelia.candycollect.Database;
import com.wellelia.candycollect.Global;
import com.wellelia.candycollect.MySound;
import com.wellelia.candycollect.View.PowerPanel;
import com.wellelia.candycollect.View.UIPanel;
import com.wellelia.pixelengine.Callbacks.GenericCallback;
import com.wellelia.pixelengine.Effects.FadeEffect;
import com.wellelia.pixelengine.Effects.MoveToPos;
import com.wellelia.pixelengine.Entity.UIObject;
import com.wellelia.pixelengine.Graphics.DrawableImage;
import com.wellelia.pixelengine.Graphics.PrimativeText;
import com.wellelia.pixelengine.Input.InputEventPointer;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.PixelEngineSettings;
import com.wellelia.pixelengine.Screens.Screen;
import com.wellelia.pixelengine.UI.ButtonCallback;
import com.wellelia.pixelengine.Utility.LinkedListNode;
import com.wellelia.pixelengine.Utility.Vector2;

public class PowerScreen extends Screen {

    private ButtonCallback backButton;
    private UIPanel titlePanel;
    public UIPanel shrinkPanel;
    public UIPanel timePanel;
    public UIPanel expandPanel;
    private PowerPanel powers;
    public UIObject items;
    /**
     * Index of the chosen power: 0 is time extender, 1 is eraser, 2 is exploder, and -1 means none
     * has been chosen since activate or deactivate.
     */
    private int selected = -1;
    /**
     * Becomes true once a drag passes the swipe threshold, so the carousel keeps following the
     * finger until release, even if the drag falls back under the threshold.
     */
    private boolean isFingerSwiping = false;
    /**
     * Signed threshold distance, taken when a swipe starts. It is subtracted from the drag so the
     * carousel starts moving from where it is instead of jumping by the threshold.
     */
    private float swipeOffset;
    private ButtonCallback buyButton;
    public UIObject dotsLabel;
    private UIObject buyText;

    /**
     * Reads the "dots" inventory count and replaces the label image with freshly built text. It is
     * called on activate and after every successful purchase, so the shown balance follows each
     * spend.
     */
    public void updateDots(){
        int dots = ((Database)ObjectRegistry.gameDatabase).getInventory("dots");
        
        PrimativeText text = new PrimativeText();
        text.tf = Global.fontBold;
        text.textSize = 50;
        text.color = Color.WHITE;
        text.setText("You have : " + dots + " candy");
        text.alignment = Paint.Align.CENTER;
        text = ObjectRegistry.libraryPrimativeText.allocateText(text);
        DrawableImage image = ObjectRegistry.libraryDrawableImage.getNewImage(text);
        
        dotsLabel.setImage(image);
        // Issued after allocating new text, as every text-building path in this screen does.
        ObjectRegistry.gameRenderer.requestTextLoadCallback();   
    }

    /**
     * Shared by button taps and swipes. It moves `items` so that panel `select` is centred, keeps
     * only the chosen button toggled, and rewrites the buy button's price text.
     */
    public void setPower(int select){
        isFingerSwiping = false;
        swipeOffset = 0;
        // Choosing the power that is already selected leaves the screen through doBackButton.
        // There is no return, so the steps below still run with the same index.
        if (selected == select){
            doBackButton();
        }
        
        boolean moveOnly = false;
        
        // Swipes can ask for -1 or 3, one past either end. The index is clamped and moveOnly is
        // set, so the carousel snaps back to the end panel without toggling the button again or
        // rebuilding its text.
        if (select < 0 ){
            select = 0;
            moveOnly = true;
        }else if (select > 2 ){
            select = 2;
            moveOnly = true;
        }
        
        selected = select;
        
        MoveToPos move = new MoveToPos();
        // The final x is viewWidth*(1-select). For select 0 that is +viewWidth, bringing the time
        // panel (at -viewWidth) to the centre. For 1 it is 0, centring the eraser panel. For 2 it
        // is -viewWidth, centring the exploder panel.
        move.setFinalPosition(ObjectRegistry.contextParameters.viewWidthInGame * (1 - select),0);
        move.setTimeToFinish(200);
        items.addEffect(move);
        
        // Resets the two buttons that are not selected, so at most one power button stays toggled.
        if (select != 0)powers.timeButton.reset();
        if (select != 1)powers.shrinkButton.reset();
        if (select != 2)powers.expandButton.reset();
        
        // Builds "amount for price candy" from the Global constants for the chosen index. For
        // example, select 1 uses POWERSHRINKAMOUNT and POWERSHRINKPRICE.
        if (!moveOnly){
            String value = "";
            if (select == 0){
                value += Global.POWEREXTENDAMOUNT + " for " + Global.POWEREXTENDPRICE + " candy";
                powers.timeButton.toggle();
            }
            if (select == 1){
                value += Global.POWERSHRINKAMOUNT  + " for " + Global.POWERSHRINKPRICE + " candy";
                powers.shrinkButton.toggle();
            }
            if (select == 2){
                value += Global.POWEREXPANDAMOUNT  + " for " + Global.POWEREXPANDPRICE + " candy";
                powers.expandButton.toggle();
            }
            
            PrimativeText text = new PrimativeText();
            text.tf = Global.fontBold;
            text.textSize = 25;
            text.color = Color.WHITE;
            text.setText(value);
            text.alignment = Paint.Align.CENTER;
            text = ObjectRegistry.libraryPrimativeText.allocateText(text);
            DrawableImage image = ObjectRegistry.libraryDrawableImage.getNewImage(text);
            buyText.setImage(image);
            // Places the label a little below the button's centre, offset by 0.47 of the label's
            // own scaled half height.
            buyText.setPosition(0, -buyText.getScaledHalfHeight() * 0.47f);
            ObjectRegistry.gameRenderer.requestTextLoadCallback();
        }
    }
    
    @Override
    public void activate() {
        // Runs only when the screen is not already shown. It clears the selection, resets the
        // buttons and refreshes the candy and power counts before joining the UI layer.
        if (!isActive()){
            selected = -1;
            reset();
            updateDots();
            updatePowers();
            ObjectRegistry.screenManager.addToUILayer(this);
        }
    }

    @Override
    public void deactivate() {
        // The selection is cleared even when the screen was already inactive. Only an active
        // screen is removed from the UI layer.
        selected = -1;
        if (isActive()){
            ObjectRegistry.screenManager.removeFromUILayer(this);
        }
    }

    @Override
    public boolean doBackButton() {
        // Returns to the screen recorded in Global.lastScreen, unpausing a game screen or else
        // activating it, then hides this screen. It returns true in every case.
        if (Global.lastScreen instanceof GameScreen){
            ((GameScreen)Global.lastScreen).unpauseGame();
        }else{
            Global.lastScreen.activate();
        }
        deactivate();
        return true;
    }

    @Override
    public void doScreenAction(int id) {

    }

    @Override
    public void update() {
        // Walks the shared input event list and consumes horizontal swipes. The next node is saved
        // before a node may be removed, so removal does not cut the walk short.
        LinkedListNode walker = ObjectRegistry.inputSystem.inputEvents.getRoot();
        while(walker != null){
            LinkedListNode toRemove = walker;
            walker = walker.Next;
            if (toRemove.object instanceof InputEventPointer){
                InputEventPointer pointer = (InputEventPointer)toRemove.object;
                // During a drag, `origin` is where the touch began and `down` is its current
                // position.
                if (pointer.state.equals(InputEventPointer.InputState.MoveEvent)){
                    Vector2 down = pointer.origin;
                    Vector2 up = pointer.down;
                    float xDist = up.X - down.X;
                    // The threshold is 100 units times gameScale. With gameScale 1, selected 1 and
                    // a drag from x 300 to 450: xDist is 150, swipeOffset becomes 100, and `items`
                    // is set to x = 0 + 150 - 100 = 50. The carousel therefore moves 50 units and
                    // does not jump 150.
                    if (Math.abs(xDist) > 100 * ObjectRegistry.contextParameters.gameScale || isFingerSwiping){
                        if (!isFingerSwiping)swipeOffset = Math.signum(xDist) * 100 * ObjectRegistry.contextParameters.gameScale;
                        items.setPosition(((selected - 1) * -ObjectRegistry.contextParameters.viewWidthInGame)+ xDist - swipeOffset, 0);
                        isFingerSwiping = true;
                        // Removing the event keeps swipes from reaching other listeners of the
                        // same input list.
                        ObjectRegistry.inputSystem.inputEvents.remove(toRemove);
                    }
                }else if (pointer.state.equals(InputEventPointer.InputState.UpEvent)){
                    Vector2 down = pointer.origin;
                    Vector2 up = pointer.up;
                    float xDist = up.X - down.X;
                    if (Math.abs(xDist) > 100 * ObjectRegistry.contextParameters.gameScale || isFingerSwiping){
                        // A leftward release (negative xDist) gives sign +1, moving to the next
                        // power. For example, selected 1 with xDist -200 gives power 2. A release
                        // exactly at the origin after a swipe gives sign 0, so setPower receives
                        // the current index.
                        float sign = Math.signum(xDist) * -1;
                        int power = (int)(selected + sign);
                        setPower(power);
                        isFingerSwiping = false;
                        swipeOffset = 0;
                        ObjectRegistry.inputSystem.inputEvents.remove(toRemove);
                    }
                }
            }
        }
        // Updates the drawables after the input pass, so position changes made above apply in the
        // same frame.
        drawableObjectList.update();
    }

    @Override
    public void scheduleForDraw() {
        drawableObjectList.scheduleForDraw();
    }

    @Override
    public void preloadTextures() {

    }

    @Override
    public void allocate() {

        // Builds every object on the screen once. The carousel panels are children of `items`, and
        // the buy and back buttons sit outside it so they stay fixed.
        titlePanel = new UIPanel(Global.barLength,240,"panel_bar");
        // Places the bar so its top edge meets the top of the view.
        titlePanel.setPosition(0, ObjectRegistry.contextParameters.halfViewHeightInGame - titlePanel.getScaledHalfHeight());
        
        PrimativeText text = new PrimativeText();
        text.tf = Global.fontBold;
        text.textSize = 50;
        text.color = Color.argb(255, 0, 114, 150);
        text.setText("POWER UPS");
        text.alignment = Paint.Align.CENTER;
        text = ObjectRegistry.libraryPrimativeText.allocateText(text);
        DrawableImage image = ObjectRegistry.libraryDrawableImage.getNewImage(text);
        
        UIObject title = new UIObject();
        title.setImage(image);
        title.setPosition(0, -title.getScaledHalfHeight() * 0.7f + titlePanel.getScaledHalfHeight() / 2);
        titlePanel.add(title);
        
        backButton = new ButtonCallback();
        // Only slots 0 to 2 are filled, and slot 2 reuses the image in slot 1. The same pattern is
        // used for the buy and buy-candy buttons below.
        DrawableImage[] buttonImages = new DrawableImage[4];
        buttonImages[0] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("back_button"));
        buttonImages[1] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("back_button"));
        buttonImages[2] = buttonImages[1];
        backButton.setButtonImageState(buttonImages);
        backButton.setCallback(new GenericCallback(){
            @Override
            public void doCallback() {
                doBackButton();
            }
        });
        backButton.imageScale.setBaseValue(1.0f);
        // Puts the back button near the left edge, 1.5 of its scaled half width in from the side.
        backButton.setPosition(-ObjectRegistry.contextParameters.halfViewWidthInGame + backButton.getScaledHalfWidth() * 1.5f, titlePanel.getScaledHalfHeight() / 2);
        backButton.sound = MySound.button;
        titlePanel.add(backButton);
        
        drawableObjectList.add(titlePanel);

        // Container that moves as a whole. Panels and purchase bonus labels are placed in its
        // local coordinates.
        items = new UIObject();
        drawableObjectList.add(items);
        
        dotsLabel = new UIObject();
        dotsLabel.setPosition(0,titlePanel.position.Y - titlePanel.getScaledHalfHeight() * 1.5f);
        dotsLabel.color.setColor(Global.textColor);
        drawableObjectList.add(dotsLabel);
        
        // Each panel is 75% of the view width and 650 tall. Only the eraser panel starts centred.
        shrinkPanel = new UIPanel(ObjectRegistry.contextParameters.viewWidthInGame* 0.75f,650,"square_panel");
        shrinkPanel.setPosition(0, dotsLabel.position.Y - shrinkPanel.getScaledHalfHeight() * 1.2f);

        
        PrimativeText text1 = new PrimativeText();
        text1.tf = Global.font;
        text1.textSize = 65;
        text1.color = Color.WHITE;
        text1.setText("Erasers");
        text1.alignment = Paint.Align.CENTER;
        text1 = ObjectRegistry.libraryPrimativeText.allocateText(text1);
        image = ObjectRegistry.libraryDrawableImage.getNewImage(text1);
        
        UIObject ui = new UIObject();
        ui.setImage(image);
        ui.color.setColor(Global.textColor);
        ui.setPosition(0, shrinkPanel.getScaledHalfHeight() * 0.7f);
        shrinkPanel.add(ui);
        
        UIObject ui1 = new UIObject();
        ui1.setImage(ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("power_shrink_large")));
        ui1.imageScale.setBaseValue(1f);
        ui1.setPosition(0, shrinkPanel.getScaledHalfHeight() * 0.1f);
        shrinkPanel.add(ui1);
        
        PrimativeText text2 = new PrimativeText();
        text2.tf = Global.font;
        text2.textSize = 36;
        text2.color = Color.WHITE;
        text2.setText("Erase all ungrouped candies.");
        text2.alignment = Paint.Align.CENTER;
        text2 = ObjectRegistry.libraryPrimativeText.allocateText(text2);
        image = ObjectRegistry.libraryDrawableImage.getNewImage(text2);
        
        UIObject ui2 = new UIObject();
        ui2.setImage(image);
        ui2.color.setColor(Global.textColor);
        ui2.setPosition(0, -shrinkPanel.getScaledHalfHeight() * 0.75f);
        shrinkPanel.add(ui2);

        items.add(shrinkPanel);
        
        timePanel = new UIPanel(ObjectRegistry.contextParameters.viewWidthInGame * 0.75f,650,"square_panel");
        // One view width to the left, so it is centred when `items` sits at +viewWidth (selection
        // 0).
        timePanel.setPosition(-ObjectRegistry.contextParameters.viewWidthInGame, shrinkPanel.position.Y);

        PrimativeText text3 = new PrimativeText();
        text3.tf = Global.font;
        text3.textSize = 65;
        text3.color = Color.WHITE;
        text3.setText("Time Extenders");
        text3.alignment = Paint.Align.CENTER;
        text3 = ObjectRegistry.libraryPrimativeText.allocateText(text3);
        image = ObjectRegistry.libraryDrawableImage.getNewImage(text3);
        
        UIObject ui3 = new UIObject();
        ui3.setImage(image);
        ui3.color.setColor(Global.textColor);
        ui3.setPosition(0, timePanel.getScaledHalfHeight() * 0.7f);
        timePanel.add(ui3);
        
        UIObject ui4 = new UIObject();
        ui4.setImage(ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("power_time_large")));
        ui4.imageScale.setBaseValue(1f);
        ui4.setPosition(0, timePanel.getScaledHalfHeight() * 0.1f);
        timePanel.add(ui4);
        
        PrimativeText text4 = new PrimativeText();
        text4.tf = Global.font;
        text4.textSize = 36;
        text4.color = Color.WHITE;
        text4.setText("Add "+ Global.POWEREXTENDTIME + " seconds to the clock.\n" + "Single use per round.");
        text4.alignment = Paint.Align.CENTER;
        text4 = ObjectRegistry.libraryPrimativeText.allocateText(text4);
        image = ObjectRegistry.libraryDrawableImage.getNewImage(text4);
        
        UIObject ui5 = new UIObject();
        ui5.setImage(image);
        ui5.color.setColor(Global.textColor);
        ui5.setPosition(0, -timePanel.getScaledHalfHeight() * 0.75f);
        timePanel.add(ui5);

        items.add(timePanel);
        
        expandPanel = new UIPanel(ObjectRegistry.contextParameters.viewWidthInGame* 0.75f,650,"square_panel");
        // One view width to the right, so it is centred when `items` sits at -viewWidth (selection
        // 2).
        expandPanel.setPosition(ObjectRegistry.contextParameters.viewWidthInGame, shrinkPanel.position.Y);

        PrimativeText text5 = new PrimativeText();
        text5.tf = Global.font;
        text5.textSize = 65;
        text5.color = Color.WHITE;
        text5.setText("Exploders");
        text5.alignment = Paint.Align.CENTER;
        text5 = ObjectRegistry.libraryPrimativeText.allocateText(text5);
        image = ObjectRegistry.libraryDrawableImage.getNewImage(text5);
        
        UIObject ui6 = new UIObject();
        ui6.setImage(image);
        ui6.color.setColor(Global.textColor);
        ui6.setPosition(0, expandPanel.getScaledHalfHeight() * 0.7f);
        expandPanel.add(ui6);
        
        UIObject ui7 = new UIObject();
        ui7.setImage(ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("power_expand_large")));
        ui7.imageScale.setBaseValue(1f);
        ui7.setPosition(0, expandPanel.getScaledHalfHeight() * 0.1f);
        expandPanel.add(ui7);
        
        PrimativeText text6 = new PrimativeText();
        text6.tf = Global.font;
        text6.textSize = 36;
        text6.color = Color.WHITE;
        text6.setText("Refresh the board with only three\n" + "colors. Single use per round.");
        text6.alignment = Paint.Align.CENTER;
        text6 = ObjectRegistry.libraryPrimativeText.allocateText(text6);
        image = ObjectRegistry.libraryDrawableImage.getNewImage(text6);
        
        UIObject ui8 = new UIObject();
        ui8.setImage(image);
        ui8.color.setColor(Global.textColor);
        ui8.setPosition(0, -expandPanel.getScaledHalfHeight() * 0.75f);
        expandPanel.add(ui8);
        
        items.add(expandPanel);
        
        // Each of the three callbacks selects a fixed index, 0, 1 or 2, through setPower, the same
        // path that swipes use.
        powers = new PowerPanel(
                new GenericCallback() {
                    @Override
                    public void doCallback() {
                        setPower(0);
                    }
                },
                new GenericCallback() {
                    @Override
                    public void doCallback() {
                        setPower(1);
                    }
                },
                new GenericCallback() {
                    @Override
                    public void doCallback() {
                        setPower(2);
                    }
                } 
        );
        drawableObjectList.add(powers);
        
        buyButton = new ButtonCallback();
        buttonImages = new DrawableImage[4];
        buttonImages[0] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("button"));
        buttonImages[1] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("button_down"));
        buttonImages[2] = buttonImages[1];
        buyButton.setButtonImageState(buttonImages);
        buyButton.setCallback(new GenericCallback(){
            @Override
            public void doCallback() {
                buyPower();
            }
        });
        buyButton.imageScale.setBaseValue(1.4f);
        // Sits below the panel row, 1.5 of its own scaled half height under the bottom edge of the
        // eraser panel.
        buyButton.setPosition(0, shrinkPanel.position.Y - shrinkPanel.getScaledHalfHeight() - buyButton.getScaledHalfHeight() * 1.5f,0);
        buyButton.sound = MySound.button;
        
        // Has no image until setPower runs with an in-range choice, so the buy button carries no
        // price text before then.
        buyText = new UIObject();
        buyButton.add(buyText);
        
        drawableObjectList.add(buyButton);
        
        
        // Opens the shop dialog. It is attached to the candy label only when IAP is supported, so
        // otherwise it is never drawn.
        ButtonCallback buyDots = new ButtonCallback();
        buttonImages = new DrawableImage[4];
        buttonImages[0] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("buy_dots"));
        buttonImages[1] = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("buy_dots"));
        buttonImages[2] = buttonImages[1];
        buyDots.setButtonImageState(buttonImages);
        buyDots.setCallback(new GenericCallback() {
            @Override
            public void doCallback() {
                Global.dialogScreen.setMessage(DialogScreen.BUY_COINS_SHOP);
                Global.dialogScreen.activate();
            }
        });
        buyDots.imageScale.setBaseValue(0.65f);
        // Positioned in the label's local space, to the right by the expand panel's half width
        // plus a fifth of this button's scaled half width.
        buyDots.setPosition(expandPanel.getHalfWidth() + buyDots.getScaledHalfWidth() * 0.2f, buyDots.getScaledHalfHeight());
        buyDots.sound = MySound.button;
        
        if (PixelEngineSettings.isSupportIAP)dotsLabel.add(buyDots);
        
        ObjectRegistry.gameRenderer.requestTextLoadCallback();
    }

    /**
     * Recomputes the fixed layout with the same formulas as allocate. It is skipped until
     * allocation is done and the title panel exists. It does not move `items` or the buy-candy
     * button.
     */
    public void reposition(){
        if (Global.isAllocateDone){
            if (titlePanel != null){
                titlePanel.setPosition(0, ObjectRegistry.contextParameters.halfViewHeightInGame - titlePanel.getScaledHalfHeight());
                backButton.setPosition(-ObjectRegistry.contextParameters.halfViewWidthInGame + backButton.getScaledHalfWidth() * 1.5f, titlePanel.getScaledHalfHeight() / 2);
                
                dotsLabel.setPosition(0,titlePanel.position.Y - titlePanel.getScaledHalfHeight() * 1.5f);
                shrinkPanel.setPosition(0, dotsLabel.position.Y - shrinkPanel.getScaledHalfHeight() * 1.2f);
                
                timePanel.setPosition(-ObjectRegistry.contextParameters.viewWidthInGame, shrinkPanel.position.Y);
                expandPanel.setPosition(ObjectRegistry.contextParameters.viewWidthInGame, shrinkPanel.position.Y);
                
                buyButton.setPosition(0, shrinkPanel.position.Y - shrinkPanel.getScaledHalfHeight() - buyButton.getScaledHalfHeight() * 1.5f,0);
                
            }
        }
    }
    
    /**
     * Spends the price of the selected power through useDots and, on success, adds its amount to
     * the matching inventory key. With `selected` at -1, no branch matches, so isBought stays
     * false and the dialog path below runs.
     */
    public void buyPower(){
        boolean isBought = false;
        int value = 0;
        
        if (selected == 0){
            if (((Database)ObjectRegistry.gameDatabase).useDots("dots", Global.POWEREXTENDPRICE)){
                ((Database)ObjectRegistry.gameDatabase).addInventory("timeStop", Global.POWEREXTENDAMOUNT);
                updateTimePower();
                isBought = true;
                value = Global.POWEREXTENDAMOUNT;
            }
        }
        if (selected == 1){
            if (((Database)ObjectRegistry.gameDatabase).useDots("dots", Global.POWERSHRINKPRICE)){
                ((Database)ObjectRegistry.gameDatabase).addInventory("shrinker", Global.POWERSHRINKAMOUNT);
                updateShrink();
                isBought = true;
                value = Global.POWERSHRINKAMOUNT;
            }
        }
        if (selected == 2){
            if (((Database)ObjectRegistry.gameDatabase).useDots("dots", Global.POWEREXPANDPRICE)){
                ((Database)ObjectRegistry.gameDatabase).addInventory("expander", Global.POWEREXPANDAMOUNT);
                updateExpand();
                isBought = true;
                value = Global.POWEREXPANDAMOUNT;
            }
        }
        
        // Shows a floating "+N" label. Its x is -items.position.X, so it appears at the screen
        // centre whatever the carousel offset. For example, with `items` at +viewWidth the local x
        // is -viewWidth and the label lands at world x 0.
        if (isBought){
            UIObject bonus = new UIObject();
            PrimativeText text = new PrimativeText();
            text.tf = Global.font;
            text.textSize = 150;
            text.color = Color.WHITE;
            text.setText("+" + value);
            text.id = value + "power";
            text.alignment = Paint.Align.CENTER;
            text = ObjectRegistry.libraryPrimativeText.allocateText(text);
            DrawableImage image = ObjectRegistry.libraryDrawableImage.getNewImage(text);
            bonus.setImage(image);
            bonus.color.setColor(0.94117647f,0.039215686f,0.039215686f,1f);
            bonus.setPosition(-items.position.X,0);
            items.add(bonus);
            
            // The fade and the move are taken from the shared pool. The fade waits 150 before
            // running over 500, and the label rises by 450 times gameScale over 650.
            FadeEffect fade = (FadeEffect)ObjectRegistry.superPool.get(FadeEffect.class);
            fade.setTimeToFinish(500);
            fade.setWaitTime(150);
            fade.removeOnDeactivate = true;
            fade.setEndOpacity(0);
            bonus.addEffect(fade);
            
            MoveToPos move = (MoveToPos)ObjectRegistry.superPool.get(MoveToPos.class);
            move.setFinalPosition(bonus.position.X, bonus.position.Y + (450 * Global.gameScale));
            move.setTimeToFinish(650);
            bonus.addEffect(move);
            
            ObjectRegistry.gameRenderer.requestTextLoadCallback();
            
            MySound.playSomething(MySound.buy);
            
            // Refreshes the balance label after spending, since useDots has changed the stored
            // count.
            updateDots();
        }else{
            // A failed purchase shows the buy-coins dialog when IAP is supported, and otherwise a
            // not-enough-candy message.
            if (PixelEngineSettings.isSupportIAP){
                Global.dialogScreen.setMessage(DialogScreen.BUY_COINS);
                Global.dialogScreen.activate();
            }else{
                Global.dialogScreen.setMessage(DialogScreen.NOT_ENOUGH_DOTS);
                Global.dialogScreen.activate();
            }
        }
    }
    
    /**
     * Pushes all three stored inventory counts into the power buttons, using the same keys that
     * buyPower adds to.
     */
    private void updatePowers(){
        updateTimePower();
        updateShrink();
        updateExpand();
    }
    
    public void updateTimePower(){
        powers.updateTime(((Database)ObjectRegistry.gameDatabase).getInventory("timeStop"));
    }
    
    public void updateShrink(){
        powers.updateShrink(((Database)ObjectRegistry.gameDatabase).getInventory("shrinker"));
    }
    
    public void updateExpand(){
        powers.updateExpand(((Database)ObjectRegistry.gameDatabase).getInventory("expander"));
    }
    
    @Override
    public void deallocate() {

    }

    @Override
    public void reset() {
        // Needs `powers`, which is created in allocate. Calling this earlier would dereference
        // null.
        powers.resetState();
    }

}
