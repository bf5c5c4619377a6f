// The mailbox picker (User/search_selectmailbox.jsp): address book searches and the choice.

// shows the answer of the address book search (addressbook_ajax.jsp) in the element ajax
function ABsendRequest(url) {
	var req = new XMLHttpRequest();
	req.open('GET', url + '&rsrnd=' + new Date().getTime(), true);
	req.onreadystatechange = function() {
		if (req.readyState == 4) document.getElementById('ajax').innerHTML = req.responseText;
	};
	req.send(null);
}

// Each checked box or radio button of the search answer (value: the mailbox's uid, title: its
// name) becomes an entry of the choice gotcha, which the form fun posts as UID and FN.
function CopySelected() {
	var boxes = document.getElementById('ajax').getElementsByTagName('INPUT');
	var gotcha = document.getElementById('gotcha');
	for (var i = 0; i < boxes.length; i++) {
		var b = boxes[i];
		if ((b.type != 'checkbox' && b.type != 'radio') || !b.checked || document.getElementById('div.' + b.value)) continue;
		var d = document.createElement('div');
		d.id = 'div.' + b.value;
		d.innerHTML = '<table><tr><td width="28"><input type="button" value="X" onclick="deleteCriteria(this)">'
				+ '<input type="hidden" name="UID"><input type="hidden" name="FN"></td><td></td></tr></table>';
		var f = d.getElementsByTagName('INPUT');
		f[1].value = b.value;
		f[2].value = b.title;
		d.getElementsByTagName('TD')[1].appendChild(document.createTextNode(b.title));
		gotcha.appendChild(d);
		b.checked = false;
	}
}
