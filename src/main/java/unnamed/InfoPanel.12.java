package unnamed;

import javax.microedition.lcdui.Image;

//複合機能のはいっているテーブルパネル
public final class InfoPanel implements ActionListener, AutomationHook
{
	public boolean visible;
	public int anchorX;
	public int rowCount;
	public int itemLimit;
	public int panelWidth;
	public int areaHeight;
	private int scrollOffset;
	/**
	 * Loaded once when the class initialises and shared by every panel.
	 */
	public static Image backgroundImage = ImageLoader.loadImage("/mainImage/myTexture2dbantay.png");
	public ChatInput chatInput;
	public ItemList combineList = new ItemList("vItemCombine");
	private int buyCount;
	public int focusIndex;
	private boolean tradeLocked;
	private boolean tradeConfirmed;
	public String caption;
	public DialogBox dialog;
	public int viewMode;
	public int currentTab;
	public int pageIndex;
	public static String[] labels;
	public int[] offsetsX;
	public int[] offsetsY;
	public String[][][] tableText;
	public int tableIndex;
	private ItemEntry2 pendingItem;
	public ItemList itemList;
	public ItemList friendList;
	public ItemList contactList;
	public ItemList tradeList;
	public ItemList shopList;
	public int selectedIndex;
	public String title;
	public String[] menuItems;
	private int menuCursor;
	public boolean menuOpen;
	private int friendCursor;
	private boolean firstValueReady;
	private boolean secondValueReady;
	public byte state;
	public int pendingAction;
	public int effectX;
	public int effectY;
	private int baseAngle;
	private int radiusY;
	private int radiusX;
	private int angleStep;
	private int particleCount;
	private int effectStep;
	private int[] particleX;
	private int[] particleY;
	private int[] particleAngle;
	private int[] particleRadius;
	private int effectSpeed;
	private int effectMode;
	private int effectTimer;
	private int effectDuration;
	private int effectDelay;
	private boolean effectRunning;
	private boolean effectDone;
	private boolean effectVisible;
	public boolean effectFinished;
	public short mainSprite;
	private short subSprite;
	
	
	/**
	 * Dispatches a menu action by code, and param2's type depends on the code. Each code is tested
	 * with a separate if, so exactly one branch runs for any given code.
	 */
	public final void onAction(int param1, Object param2)//ここで選択したときのメニューに応じた処理を実行 
	{
		
		new StringBuffer().append("action = ").append(param1);
		
		Logger.debug();
		if(param1==9999)
		{
			//移動実行
			//param2 is MoveEvent
			MoveEvent ue0=(MoveEvent) param2;
			NetworkManager.getInstance().sendMove(ue0.targetId);	
		}
		// 合成削除
		if(param1==6001)
		{
			ItemEntry2 ie=(ItemEntry2) param2;
			ie.selected=false;
			GameCanvas.infoPanel.combineList.removeElement(ie);
			// The combine view is rebuilt only while tab 0 is showing, and the trade view only
			// while tab 1 is showing.
			if(GameCanvas.infoPanel.currentTab==0){
			   GameCanvas.infoPanel.refreshList();
			}
		}	
		
		// 合成項目追加
		if(param1==6000)
		{
			ItemEntry2 ie=(ItemEntry2) param2;
			//both items are same or not 
			for(int i=0;i<GameCanvas.infoPanel.combineList.size();i++)
			{
				ItemEntry2 existItem=(ItemEntry2)GameCanvas.infoPanel.combineList.elementAt(i);
				// item already exist in combineList
				if(existItem.template.id==ie.template.id)
				{
					GameCanvas.showMessage(Strings.itemAlreadyAdded);
					return;
				}
				
			}
			ie.selected=true;
			GameCanvas.infoPanel.combineList.addElement(ie);
			if(GameCanvas.infoPanel.currentTab==0){
				 GameCanvas.infoPanel.refreshList();
			}
		}
		if (param1==7000)
		{
			// While the trade is locked, no item can be added and nothing is sent.
			if(tradeLocked)
			{
				GameCanvas.showMessage(Strings.tradeLockedText);
				return;
				
			}
			ItemEntry2 ie=(ItemEntry2) param2;
			//both trade items are same or not 		 
			for(int i=0;i<GameCanvas.infoPanel.tradeList.size();i++)
			{
				ItemEntry2 existItem=(ItemEntry2)GameCanvas.infoPanel.tradeList.elementAt(i);
				// item already exist in tradeList
				if(existItem.slot==ie.slot)
				{
					GameCanvas.showMessage(Strings.itemAlreadyAdded);
					return;
				}
				
			}		 
		  
        	//if this item could not stack add into tradelist immediate
			if(ie.count>1)
			{
					// The dialog is created once and reused by every prompt. For example,
					// screenHeight 320 with an input height of 25 puts the input at 320 - 35 - 25
					// = 260.
					if(dialog==null)
					{
						
					   dialog =new DialogBox();
		
					   dialog.input.posY = GameCanvas.screenHeight-35-DialogBox.getInstance().input.height;
					   dialog.init();
					   dialog.owner = GameCanvas.infoPanel;
					}
					
					dialog.command = Strings.tradeCountPrompt;
                    dialog.input.label = Strings.countLabel;
                    dialog.note = "";
                    dialog.visible = true;
                   dialog.input.setMode(1);
					if(GameCanvas.touchEnabled)
					{
						 dialog.input.showKeyboard();
					}
				
				
				 return;
			}
			//既に送られた状態に移動する
			ie.selected=true;
			// tradeList receives a fresh entry copying the template, source and slot, not the
			// selected entry itself.
			ItemEntry2 tempIE=new ItemEntry2();
			tempIE.template=ie.template;

			//==== add in self item list========
			tempIE.source=ie.source;
			tempIE.slot=ie.slot;
   
			GameCanvas.infoPanel.tradeList.addElement(tempIE);	

			// Trade sub-op 2 adds an item by slot. Sub-op 4 below removes by slot with count -1,
			// and sub-op 7 confirms.
			NetworkManager.getInstance().sendTrade((byte)2, -1, (byte)tempIE.slot, tempIE.count);				 
		}	
		//トレードリスト削除
		if(param1==7001)
		{
			ItemEntry2 ie=(ItemEntry2) param2;
			ie.selected=false;
			GameCanvas.infoPanel.tradeList.removeElement(ie);
			if(GameCanvas.infoPanel.currentTab==1){
			  GameCanvas.infoPanel.updateTradeView(true);
			}
			NetworkManager.getInstance().sendTrade((byte)4, -1, (byte)ie.slot, -1);
		}
		if (param1==7002)
		{
			// tradeConfirmed is set before the menu closes and the confirmation is sent.
			tradeConfirmed=true;;
			GameCanvas.closeMenu();
			NetworkManager.getInstance().sendTrade((byte)7, -1, (byte)-1, -1);
			changeState();
		}	
	
		if(param1==8003)	
		{
			
			CharacterSlot slotitem=(CharacterSlot) param2;;
			  NetworkManager.getInstance().sendFriendRequest((byte)1, slotitem.character.userId);
		}
		if (param1==8002)
		{
			CharacterSlot slotitem=(CharacterSlot)param2;
			  NetworkManager.getInstance().sendFriendRequest((byte)2, slotitem.character.userId);
		}
		
		if (param1==8004)
		{
			 CharacterSlot slotitemchat=(CharacterSlot) param2;
			 NetworkManager.getInstance().sendChatInvite(slotitemchat.character.userId);
			
		}	
		if(param1==8001)
		{
			Logger.debug();
			CharacterSlot chatFriendItem=(CharacterSlot) param2;
			if(dialog==null)
			{
				dialog =new DialogBox();
	
				dialog.input.posY = GameCanvas.screenHeight-35-DialogBox.getInstance().input.height;
				dialog.init();
				dialog.owner = GameCanvas.infoPanel;
			}
			
			dialog.command = Strings.addFriendPrompt;
			dialog.input.label = Strings.addFriendText+" "+chatFriendItem.character.name;
			dialog.note = "";
			dialog.visible = true;
			dialog.input.setMode(0);
			if(GameCanvas.touchEnabled)
			{
				dialog.input.showKeyboard();
			}
		}
		if(param1==1000)
		{
			NetworkManager.getInstance().sendItemMove((byte)0, (byte)this.selectedIndex);
		
		}
		
		if(param1==1001)
		{
			ItemEntry2[] toItem= GameSession.getPlayer().equipment;
			// selectedIndex runs over the equipment slots first and then the bag, so subtracting
			// the equipment length gives the bag index. For example, 10 equipment slots and
			// selectedIndex 13 send 3. The byte cast wraps any result above 127.
			byte sourceparam4=(byte)(this.selectedIndex-toItem.length);
			NetworkManager.getInstance().sendItemMove((byte)1, sourceparam4);
		}
		if(param1==1003)
		{
			this.changeState();
		}
		
		if(param1==1002)
		{ 
			NetworkManager.getInstance().sendItemMove((byte)3, (byte)this.selectedIndex);
			
		}

		if(param1==2000)
		{
			ItemEntry2[] fromItem=GameSession.getPlayer().equipment;
			byte arg4=(byte)(this.selectedIndex-fromItem.length);
			NetworkManager.getInstance().sendItemMove((byte)4, arg4);
			
		}
		
		
		if(param1==2001)
		{
			Logger.debug();
			ItemEntry2 equipItem=(ItemEntry2) param2;
			
 			// An index inside the equipment range is sent as source 0 with the raw index.
 			// Otherwise it is sent as source 1 with the bag offset, using the same subtraction as
 			// action 1001.
 			boolean bfromPackage=this.selectedIndex<GameSession.getPlayer().equipment.length?true:false;
			byte param4=0;
			if(!bfromPackage)
            {
               param4 = (byte)(this.selectedIndex - GameSession.getPlayer().equipment.length);
            }
		  	NetworkManager.getInstance().sendEquip((byte)0,
                                       (byte)(bfromPackage ? 0 : 1),(byte)(bfromPackage ? this.selectedIndex : param4),
                                         (short)-1);
			// For these two template ids the panel also changes state after the equip request.
			if(equipItem.template.id==193 ||equipItem.template.id==194)
			{
			
			
				GameCanvas.infoPanel.changeState();
			
			}
		}
		
		if(param1==2005)
		{
			ItemEntry2[] itemfrom=GameSession.getPlayer().equipment;
			byte arg1=(byte)(this.selectedIndex-itemfrom.length);
			 NetworkManager.getInstance().sendItemMove((byte)6, arg1);
			
		}
		
		if(param1==2006)
		{
			ItemEntry2[] ipArray=GameSession.getTarget().equipment;
			byte selectedIndex= (byte)this.selectedIndex;
			NetworkManager.getInstance().sendItemMove((byte)7, selectedIndex);
		
		}
		if(param1==2002)
		{
			NetworkManager.getInstance().sendItemMove((byte)5, (byte)this.selectedIndex);
		}
		
		if(param1==2003)
		{ 
			Logger.debug();
			boolean bfromEquip=this.selectedIndex<GameSession.getPlayer().equipment.length?true:false;
			byte param4=0;
			if(!bfromEquip)
            {
               param4 = (byte)(this.selectedIndex - GameSession.getPlayer().equipment.length);
            }
			
			 NetworkManager.getInstance().sendEquip((byte)1, 
                                       (byte)(bfromEquip ? 0 : 1),(byte)(bfromEquip ? this.selectedIndex : param4),
                                        (short)-1);
		}
		
		if(param1==2004)
		{
			GameCanvas.closeMenu();
			TradeEvent tradeeventData=(TradeEvent)param2;
			byte shopIndex=(byte)tradeeventData.index;
			
			byte	shopEquipInfo=(byte)tradeeventData.value;
			
			
			
			// Event kind 0 maps to equip sub-op 3, and any other kind maps to 2.
			NetworkManager.getInstance().sendEquip((byte)(tradeeventData.kind==0 ? 3 : 2),
                                       shopIndex,
                                       shopEquipInfo,
                                       (short)-1);
			
		
		}
		
		if(param1==3000)
		{
			Logger.debug();
			ItemEntry2 tradeMallItem=( ItemEntry2 ) param2;
			NetworkManager.getInstance().sendMallItem((byte)0, tradeMallItem.template.id, 0);
		}	
		if(param1==3001)
		{
			 ItemEntry2 tradeMallItem=( ItemEntry2 ) param2;
			GameCanvas.mallPanel.reset();
			NetworkManager.getInstance().sendMallItem((byte)1, tradeMallItem.template.id, 0);
		}
		
		if(param1==3002)
		{
			 GameCanvas.closeMenu();
			// Indices 0..6 go to group 0 unchanged, and 7 and above go to group 1 shifted down by
			// 7, so 9 → group 1, slot 2. The <= 6 and < 7 tests pick the same split.
			NetworkManager.getInstance().sendMallSlot((byte)0, 
                                       (byte)(this.selectedIndex <= 6 ? 0 : 1),
                                       (short)(this.selectedIndex < 7 ? this.selectedIndex :this.selectedIndex- 6 - 1));
		}
		
		if(param1==3003)
		{
			GameCanvas.closeMenu();
			TradeEvent eventData=( TradeEvent ) param2;
			NetworkManager.getInstance().sendMallSlot((byte)1, (byte)eventData.kind, (short)eventData.value);
		}
		if(param1==3004)
		{
			ItemEntry2 tradeMallItem=( ItemEntry2 ) param2;
			NetworkManager.getInstance().sendMallItem((byte)3, tradeMallItem.template.id, 0);
		}		
		
		
		if(param1==4000)
		{
			ItemEvent ied=(ItemEvent) param2;
			if (ied != null)
			{
				GameCanvas.closeMenu();
				NetworkManager.getInstance().sendRequest(2, null, ied.itemId);
			}
		}
		if (param1==4001)
		{
			ItemEvent ied=(ItemEvent) param2;
			if (ied != null)
			{
				ResourceCleaner.release();
				this.title = Strings.itemInfoTitle;;
				NetworkManager.getInstance().requestItemInfo(ied.itemId);
			}
		}
		if(param1==4005)
		{
		   GameCanvas.closeMenu();;
		}
		if(param1==4007)
		{
		   GameCanvas.closeMenu();
		}
		if(param1==4006)
		{
		   ItemGroup ig= (ItemGroup)param2;
		   NetworkManager.getInstance().requestGroup(ig.groupId);
		}
		

		if(param1==5001)
		{
		   CharacterEvent ce=(CharacterEvent)param2;
		   NetworkManager.getInstance().sendCharacterAction(ce.characterId,(byte)0);
		   
		}
		if(param1==5002)
		{
		    CharacterEvent ce=(CharacterEvent)param2;
		   NetworkManager.getInstance().sendCharacterAction(ce.characterId,(byte)1);
		   
		}
		if(param1==5003)
		{
		    CharacterEvent ce=(CharacterEvent)param2;
		   NetworkManager.getInstance().sendCharacterAction(ce.characterId,(byte)2);
		   
		}	
		if(param1==5004)
		{
		    CharacterEvent ce= (CharacterEvent)param2;
		   NetworkManager.getInstance().sendCharacterAction(ce.characterId,(byte)-1);
		   
		}	
		if(param1==9000)
		{
			// Actions 9000, 9006 and 9007 differ only in quantity: 1, 10 and 100.
			NetworkManager.getInstance().sendBuy((int)this.selectedIndex, 1);
			GameCanvas.closeMenu();
			ResourceCleaner.release();
		}
		if(param1==9006)
		{
			NetworkManager.getInstance().sendBuy((int)this.selectedIndex, 10);
			GameCanvas.closeMenu();
			ResourceCleaner.release();
		}
		if(param1==9007)
		{
			NetworkManager.getInstance().sendBuy((int)this.selectedIndex, 100);
			GameCanvas.closeMenu();
			ResourceCleaner.release();	
		}			
		
		if(param1==9002)
		{
			ChatEvent cevent=( ChatEvent)param2;
			GameCanvas.showMessage(new StringBuffer().append( Strings.chatInfoHead).append(cevent.senderName).append(Strings.chatInfoMiddle).append(cevent.content).append(Strings.chatInfoTail).toString());
		}	
		
		
		if(param1==9003)
		{
			if(GameCanvas.touchEnabled)
			{
			ChatPanel.reset();
			
			ChatPanel.openTouch((ItemEntry) param2);
			
			}
			else
			{
			  ChatPanel.reset();
			  ChatPanel.open((ItemEntry)param2);	
			}		
			
		}
		if(param1==9004)
		{
			ChatEvent chatevent=(ChatEvent)param2;
			GameCanvas.showMessage(new StringBuffer().append( Strings.chatInfoHead).append(chatevent.senderName).append(Strings.chatInfoMiddle).append(chatevent.content).append(Strings.chatInfoTail).toString());
		}
		if(param1==10000)
		{
		 	CharacterSlot chatFriendItem=(CharacterSlot) param2;
		 	NetworkManager.getInstance().sendFriendReply((byte)1,chatFriendItem.character.userId);
		}
		if(param1==10001)
		{
		 	CharacterSlot chatFriendItem=(CharacterSlot) param2;
		 	 NetworkManager.getInstance().sendFriendReply((byte)2,chatFriendItem.character.userId);
			 ResourceCleaner.release();
		}	
		
		if(param1==10012)
		{
			if(dialog==null)
			{
				dialog =new DialogBox();
	
				dialog.input.posY = GameCanvas.screenHeight-35-DialogBox.getInstance().input.height;
				dialog.init();
				// The dialog is owned by the overlay panel when one exists, otherwise by this
				// panel. This is decided only when the dialog is first created.
				dialog.owner = (GameCanvas.overlayPanel==null? GameCanvas.infoPanel:GameCanvas.overlayPanel);
			}
			dialog.input.setMode(1);			
			dialog.input.setText("");
			// Count 1 asks for the value straight away. A larger stack first asks for a count,
			// with the command set to the count label plus one trailing space; performChat tells
			// the prompts apart only by that exact string, so the suffix must not change.
			if(pendingItem.count==1)
			{
              dialog.command = Strings.firstValuePrompt;
              dialog.input.label = Strings.valueLabel;
               					
			}
			else
			{
				dialog.command = new StringBuffer().append(Strings.countLabel).append(" ").toString();
				dialog.input.label = Strings.countLabel;
			}
			// Nine digits cap the input at 999,999,999, which keeps the later Integer.parseInt
			// inside the int range.
			dialog.input.setMaxLength(9);
			dialog.note = "";
			dialog.visible = true;
			if(GameCanvas.touchEnabled)
			{
				dialog.input.showKeyboard();
			}
		}	
		if(param1==10013)
		{
			if(dialog==null)
			{
				dialog =new DialogBox();
	
				dialog.input.posY = GameCanvas.screenHeight-35-DialogBox.getInstance().input.height;
				dialog.init();
				dialog.owner = (GameCanvas.overlayPanel==null? GameCanvas.infoPanel:GameCanvas.overlayPanel);
			}
			dialog.input.setMode(1);
			dialog.input.setText("");
			if(pendingItem.count==1)
			{
				
               dialog.command = Strings.secondValuePrompt;
               dialog.input.label = Strings.valueLabel;
                
     	
				
			}
			else
			{
				
				// Two trailing spaces mark the second-value count prompt. This must differ from
				// the single-space form used by 10012, or performChat would route the answer to
				// the first value.
				dialog.command = new StringBuffer().append(Strings.countLabel).append("  ").toString();
				dialog.input.label = Strings.countLabel;
				
			}

			dialog.note = "";
			dialog.visible = true;
			if(GameCanvas.touchEnabled)
			{
				dialog.input.showKeyboard();
			}
			
		}	
		if(param1==10014)
		{
			ItemEntry2 ie =(ItemEntry2) param2;
			NetworkManager.getInstance().sendItemOperation((byte)1, ie.uid, (byte)-1, -1, -1);
            ResourceCleaner.release();
		
		}
		if(param1==10015)
		{
			ItemEntry2 ie =(ItemEntry2) param2;
			NetworkManager.getInstance().sendItemOperation((byte)2, ie.uid, (byte)-1, -1, -1);
			ResourceCleaner.release();	
		}	
		if(param1==10016)
		{
			ItemEntry2 ie =(ItemEntry2) param2;
			  int info_1_0=ie.firstValue;
			NetworkManager.getInstance().sendItemOperation((byte)3, ie.uid, (byte)0,info_1_0, -1);
			ResourceCleaner.release();	
		
		}	
		
		if(param1==10017)
		{
			ItemEntry2 ie =(ItemEntry2) param2;
		  int info_3_1=ie.secondValue;					
		    NetworkManager.getInstance().sendItemOperation((byte)3, ie.uid, (byte)1,info_3_1, -1);
			ResourceCleaner.release();	
		}
		
		if(param1==10018)
		{
			ItemEntry2 ie =(ItemEntry2) param2;
			NetworkManager.getInstance().sendItemOperation((byte)5, ie.uid, (byte)-1, -1, -1);
			ResourceCleaner.release();
			
		}
		
		
		if(param1==10019)
		{
			// 保存したアカウント情報を消してログイン画面に戻す
			SessionManager.getInstance().disconnect();
			// The stored account and password are blanked as well as the on-screen fields, so
			// autologin cannot reuse them.
			ItemEvent.saveValue("acc","");
			ItemEvent.saveValue("pass","");
			GameCanvas.loginScreen.accountField.setText("");
            GameCanvas.loginScreen.passwordField.setText("");
            GameCanvas.loginScreen.autoLogin=false;
			GameCanvas.loginScreen.refresh();
			GameCanvas.closeMenu();
			changeState();
			
		}
		if(param1==10020)
		{
			GameCanvas.closeMenu();
			
		}
		if(param1==10030)
		{
            NetworkManager.getInstance().sendSlotSelect((byte)1, (byte)this.selectedIndex);
            GameCanvas.infoPanel.refreshSlots();
		}
		if(param1==10031)
		{
            SessionManager.getInstance().disconnect();
		}
		
		
	}

	
	
	/**
	 * Routes the submitted dialog text by the exact current command string, and each handled
	 * prompt returns after acting. The dialog must already exist.
	 */
	public final void performChat(String ieStr,String aStr)//ここで入力された文字列を受け取る 
	{
		
		
		new StringBuffer().append("on chat perform text= ").append(ieStr).append("  str chat= >").append(dialog.command).append("<");
		Logger.debug();
		// Empty text from either the input or the argument hides the dialog without sending
		// anything.
		if((dialog.input.getText()==null||dialog.input.getText().equals(""))||(ieStr.equals("")||ieStr==null))
		{
			 dialog.visible = false;
			
			return ;
		}
		if (dialog.command.equals(Strings.worldChatPrompt))
		{
			ResourceCleaner.release();
        	dialog.visible = false;
			NetworkManager.getInstance().sendWorldChat(ieStr);;
			return;
        }
		if (dialog.command.equals(Strings.channelChatPrompt))
		{
			ResourceCleaner.release();
        	dialog.visible = false;
			NetworkManager.getInstance().sendRequest(0, ieStr,-1);
			return;
        }
		
		if (dialog.command.equals(Strings.quickChatPrompt))
		{
			if(dialog.input.getText()=="")
            {
				ChatPanel.notice.show(Strings.quickChatEmpty,0);
               return;
            }
			if(chatInput==null)
			{
				chatInput = new ChatInput();
			}
			chatInput.text = dialog.input.getText();
			chatInput.submit(false);
 			 dialog.visible = false;
			return;
			
		}
		if (dialog.command.equals(Strings.teamMessagePrompt))
		{
			if (dialog.input.getText() == "")
            {
				ChatPanel.notice.show(Strings.teamMessageEmpty,0);
               return;
            }
			NetworkManager.getInstance().sendTeamMessage((byte)4, (byte)GameSession.getPlayer().team.id, dialog.input.getText());
			dialog.visible = false;
			return;
		}
		if (dialog.command.equals(Strings.safePasswordPrompt))
		{
			try
			{
				// Non-numeric text fails here and falls to the catch. The value sent is the parsed
				// int, so leading zeros are dropped: "012345" is sent as 12345.
				int safepass=Integer.parseInt(dialog.input.getText());
				dialog.visible = false;
				dialog.input.setMode(0);
				// The dialog is hidden and the state changed before the length check, so a
				// rejected password also closes it.
				this.changeState();	
				
				// 6桁でなければ受け付けない
				if (dialog.input.getText().length()!=6|| dialog.input.getText().equals(""))
				{
					GameCanvas.showMessage(Strings.safePasswordInvalid);
					return ;
				}
				NetworkManager.getInstance().sendSafePassword(safepass);
				return;
				
			}
			catch(Exception e)
			{			
				GameCanvas.showMessage(Strings.invalidInput);
				return;
				
			
			}
		}
		if (dialog.command.equals(Strings.textPrompt))
		{
			if (dialog.input.getText().equals(""))
            {	
				return ;
			}
			NetworkManager.getInstance().sendText(dialog.input.getText());
			dialog.visible = false;
			this.changeState();
			return;
		}
		
	
		if (dialog.command.equals(Strings.addFriendPrompt))
		{
			dialog.visible = false;
			CharacterSlot chatFriendItem=null;
			// friendCursor indexes friendList in view mode 8 and contactList in view mode 11.
			if(viewMode==8)
			{
				chatFriendItem= (CharacterSlot) this.friendList.elementAt(friendCursor);
	       
			}
			else if(viewMode==11)
			{
			
				chatFriendItem=(CharacterSlot)this.contactList.elementAt(friendCursor);
			}
	
			// A private message addressed to the player's own userId is dropped silently.
			if (chatFriendItem.character.userId == GameSession.getPlayer().userId)
            {
    		   return ;
            }
			NetworkManager.getInstance().sendPrivateMessage(ieStr, chatFriendItem.character.userId);
			return;
		}
		
		//=========join in tradelist===========
		if (dialog.command.equals(Strings.tradeCountPrompt))
		{
				int param2=0;
				try
				{
					param2=Integer.parseInt(dialog.input.getText());
				}
				catch(Exception e)
				{
					GameCanvas.showMessage(Strings.invalidCount);
					dialog.visible = false;
					dialog.input.setMode(0);
					return;
					
				}
               
			//check the input count have enough
			
			if (param2> pendingItem.count||param2<=0)
			{
				
				
				GameCanvas.showMessage(Strings.invalidCount);
				dialog.visible = false;
				dialog.input.setMode(0);
				return ;
			}
			pendingItem.selected = true;
			ItemEntry2 tempIE=new ItemEntry2();
			tempIE.template=pendingItem.template;
			// The copy added to tradeList carries the chosen count and the original stack's slot.
			// The original entry is only marked selected.
			tempIE.count=param2;
			tempIE.slot=pendingItem.slot;

			tempIE.source=pendingItem.source;
		 
			GameCanvas.infoPanel.tradeList.addElement(tempIE);
			NetworkManager.getInstance().sendTrade((byte)2, -1, (byte)tempIE.slot,tempIE.count);
			dialog.visible = false;
            dialog.input.setMode(0);
			
			return;
		}
		if (dialog.command ==Strings.sellCountPrompt)
		{
		   int param2=0;
		   try
			{
				param2=Integer.parseInt(dialog.input.getText());
			}
			catch(Exception e)
			{
				GameCanvas.showMessage(Strings.invalidSellCount);
				dialog.visible = false;
				dialog.input.setMode(0);
				return;
				
			}
               			
			
			//check the input  have enough
			
			if (param2 > GameSession.getPlayer().maxSellCount)
			{
				GameCanvas.showMessage(Strings.sellCountTooHigh);
				dialog.visible = false;
				dialog.input.setMode(0);
				return ;
			}
			// Only the upper bound against maxSellCount is checked before the count is stored and
			// sent.
			this.buyCount = param2;
			NetworkManager.getInstance().sendTrade((byte)2, -1, (byte)-1,this.buyCount);
			dialog.visible = false;
			dialog.input.setMode(0);
			return;
		}
		
		if(dialog.command.equals(Strings.firstValuePrompt))
		{
			Logger.debug();
			
			NetworkManager.getInstance().sendItemOperation((byte)0, pendingItem.uid, (byte)0, Integer.parseInt(dialog.input.getText()),1);
			dialog.visible = false;
			return;
		}
		else if(dialog.command.equals(new StringBuffer().append(Strings.firstValuePrompt).append(" ").toString()))
		{
			NetworkManager.getInstance().sendItemOperation((byte)0, pendingItem.uid, (byte)0,Integer.parseInt(dialog.input.getText()), (byte)pendingItem.chosenCount);
		
			dialog.visible = false;
			return;
		}
		else if(dialog.command.equals( Strings.secondValuePrompt))
		{
			NetworkManager.getInstance().sendItemOperation((byte)0, pendingItem.uid, (byte)1, Integer.parseInt(dialog.input.getText()),1);
		
			dialog.visible = false;
			return;
		}
		else if(dialog.command.equals(new StringBuffer().append(Strings.secondValuePrompt).append("  ").toString()))
		{
			NetworkManager.getInstance().sendItemOperation((byte)0, pendingItem.uid, (byte)1,  Integer.parseInt(dialog.input.getText()), (byte)pendingItem.chosenCount);
		
			dialog.visible = false;
			return;
		}
		
		
		
		else if (dialog.command .equals(new StringBuffer().append(Strings.countLabel).append(" ").toString()))
		{
			Logger.debug();
			// An oversized count shows a message but leaves the dialog open and firstValueReady
			// unchanged, so the user can enter it again.
			pendingItem.chosenCount =  Integer.parseInt(dialog.input.getText());
			
			if(pendingItem.chosenCount  > pendingItem.count)
			{
				GameCanvas.showMessage(Strings.invalidCount);
				return ;
			}
			this.firstValueReady = true;
			return; 
		}
		else if( dialog.command .equals( new StringBuffer().append(Strings.countLabel).append("  ").toString()))
		{
			// Same rule as the single-space variant, but it sets secondValueReady instead.
			pendingItem.chosenCount=  Integer.parseInt(dialog.input.getText());
			
			if(pendingItem.chosenCount  > pendingItem.count)
			{
				GameCanvas.showMessage(Strings.invalidCount);
				return ;
			}
			this.secondValueReady = true;
		}
		return ;
	}
	
	
	public final void resetChatPrompt()
	{
		 dialog.input.setMode(0);
		
	}
	/**
	 * Sets the particle layout for the mode, allocates the particle arrays and resets the timers.
	 * It then dispatches pendingAction through onAction.
	 */
	public final void initMode(int mode)//cmdから番号を受け取って多符号分岐し 
	{
		
		this.effectMode= mode;
		this.baseAngle=90;
		if(this.effectMode==0)
		
		{ 
			
			
			this.particleCount=5;
			this.radiusX=90;
			this.radiusY=90;
			this.effectSpeed=2;
			for(int i=0;i<combineList.size();i++)
			{
				ItemEntry2 item= (ItemEntry2)combineList.elementAt(i);
				if(item!=null)
				{
					// Category 14 entries set subSprite and all others set mainSprite. When
					// several entries match, the last one in the list wins.
					if(item.template.category==14)
					{
						this.subSprite=item.template.imageId;
					}
				
					else
					{
						this.mainSprite=item.template.imageId;
					}
				}
			}
		
		}
		
		else if(this.effectMode==1)
		{
		
			this.particleCount=2;
			this.radiusX=0;
			this.radiusY=0;
			this.effectSpeed=1;
			for(int i=0;i<combineList.size();i++)
			{
					ItemEntry2 item= (ItemEntry2)combineList.elementAt(i);
			
					if(item!=null)
					{
						// In mode 1 the first entry supplies mainSprite and any later entry
						// overwrites subSprite.
						if(i==0)
						{
							this.mainSprite=item.template.imageId;
						
						}
						else
						{
							this.subSprite=item.template.imageId;
						}
					}
			}
			
		}
		else if(this.effectMode==2)
		{
		  
			this.particleCount=7;
			this.radiusX=25;
			this.radiusY=25;
			this.effectSpeed=1;
			for(int i=0;i<combineList.size();i++)
			{
				ItemEntry2 item= (ItemEntry2)combineList.elementAt(i);
				if(item!=null)
				{
					this.mainSprite=item.template.imageId;
				}
			}
			
			
		}
		
		else if(this.effectMode==3)
		{
			 // Mode 3 centres a single particle on the current pointer position.
			 this.effectX=GameCanvas.pointX;
            this.effectY=  GameCanvas.pointY;
            this.particleCount = 1;
            this.radiusX = 1;
            this.radiusY=1;
            this.effectSpeed = 4;
		}
		
		this.effectStep= 1;
        this.effectRunning = true;
        this.effectFinished = false;
        this.effectDone = false;
        // 粒子ごとの角度の間隔
        this.angleStep = 360/particleCount;
        // The arrays are sized from particleCount before initParticles fills them.
        this.particleX = new int[this.particleCount];
        this.particleY= new int[this.particleCount];
        this.particleAngle = new int[this.particleCount];
        this.particleRadius = new int[this.particleCount];
	   this.initParticles();
	   this.effectVisible=true;
        this.effectTimer= 10;
        this.effectDuration= 30;
        this.effectDelay = 10;
        // The action runs only after the effect fields are set, with the effect label as its
        // argument.
        this.onAction(this.pendingAction,Strings.effectLabel);
		
	}
	
	}
